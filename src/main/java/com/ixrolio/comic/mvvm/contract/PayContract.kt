package com.ixrolio.comic.mvvm.contract

import com.ixrolio.comic.mvvm.model.bean.PayItem
import com.ixrolio.comic.mvvm.model.bean.PayResult
import com.melvitix.tools.bean.Bean

interface PayContract {
    interface PayView : BaseView {
        fun getPayList(bean: Bean<List<PayItem>>)
        /** data: salted Base64 pay string for PayUtils (by channel type). */
        fun pay(bean: Bean<String>)
        /** data: salted Base64 of a JSON array of CheckoutCounter. */
        fun cashierDesk(bean: Bean<String>)
        /**
         * Empty by default, so only views that ask for the order state override it.
         */
        fun payResult(bean: Bean<PayResult>) {}
    }

    interface PayViewModel {
        /**
         * Answers cashierDesk with the channel list; each CheckoutCounter.type is the type that
         * pay(type, item) takes.
         */
        fun cashierDesk()
        /** Creates an unpaid order for [item] paid through channel [type]. */
        fun pay(type: Int, item: PayItem?)
        /** type 1 = VIP packages, 2 = coin packages. */
        fun getPayList(type: Int)
        /** Asks whether the user's last order is paid; answers payResult. */
        fun payResult()
    }
}
