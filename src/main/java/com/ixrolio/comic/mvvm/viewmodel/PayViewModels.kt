/*
 * Connects the pay screen to the server: each method sends one request to a fixed pay/ path,
 * passing its arguments as named pairs, and hands the typed reply to the attached view, if any.
 */
package com.ixrolio.comic.mvvm.viewmodel

import com.ixrolio.comic.mvvm.contract.PayContract
import com.ixrolio.comic.mvvm.model.bean.PayItem
import com.ixrolio.comic.mvvm.model.bean.PayResult
import com.ixrolio.comic.mvvm.model.request

class PayViewModelImpl : BaseViewModelImpl<PayContract.PayView>(), PayContract.PayViewModel {
    override fun cashierDesk() = request<String>("pay/cashier") { view?.cashierDesk(it) }

    /**
     * Only the order call sets post = true; a null item passes null as item_id.
     */
    override fun pay(type: Int, item: PayItem?) =
        request<String>("pay/order", "type" to type, "item_id" to item?.id, post = true) { view?.pay(it) }

    override fun getPayList(type: Int) = request<List<PayItem>>("pay/items", "type" to type) { view?.getPayList(it) }

    override fun payResult() = request<PayResult>("pay/result") { view?.payResult(it) }
}
