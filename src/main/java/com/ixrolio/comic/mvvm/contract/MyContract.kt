package com.ixrolio.comic.mvvm.contract

import com.ixrolio.comic.mvvm.model.bean.CouponInfo
import com.ixrolio.comic.mvvm.model.bean.FinishTaskBean
import com.ixrolio.comic.mvvm.model.bean.Task
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.model.bean.message.Message
import com.ixrolio.comic.mvvm.model.bean.message.MyInfo
import com.melvitix.tools.bean.Bean

interface MyContract {
    interface MyAutoBuyView : BaseView {
        fun autoBuy(bean: Bean<Any>)
    }

    /**
     * A single switch: the default turns auto-buy on, "0" turns it off.
     */
    interface MyAutoBuyViewModel {
        /** status "1" = on, "0" = off. */
        fun autoBuy(status: String = "1")
    }

    interface MyCouponView : BaseView {
        fun getCoupon(bean: Bean<CouponInfo>)
        fun couponDetail(bean: Bean<CouponInfo>)
    }

    /**
     * couponInfo holds the latest answer of couponDetail, getCoupon or receive.
     */
    interface MyCouponViewModel {
        /** The last coupon info received. */
        val couponInfo: CouponInfo?
        /** The user's current coupon (a guest sees the first one on offer). */
        fun couponDetail(type: Int)
        /** Issues the next coupon the user has not had yet (status 1 when issued). */
        fun getCoupon(type: Int)
        /** Like getCoupon; answers through couponDetail(bean). */
        fun receive()
    }

    interface MyTaskView : BaseView {
        fun getTaskList(bean: Bean<Task>)
        fun finishTask(bean: Bean<FinishTaskBean>)
    }

    interface MyTaskViewModel {
        fun getTaskList()
        /**
         * id is a Task.Item id, e.g. "1" read or "6" online time.
         */
        fun finishTask(id: String)
    }

    interface MyLogoutView : BaseView {
        fun logout(bean: Bean<Any>)
    }

    interface MyLogoutViewModel {
        fun logout()
    }

    interface MyHomeView : BaseView {
        fun home(bean: Bean<MyInfo>)
    }

    interface MyHomeViewModel {
        fun home()
    }

    interface MyMessageView : BaseView {
        fun getMessageList(bean: Bean<List<Message>>)
        fun clearMessage(bean: Bean<Any>)
    }

    /**
     * Listing marks messages read, so a later home() reports fewer unread in messageCount.
     */
    interface MyMessageViewModel {
        /** type 0 = system, 1 = comment replies; listing marks them read. */
        fun getMessageList(type: Int)
        fun clearMessage()
    }

    interface MyFeedbackView : BaseView {
        fun feedback(bean: Bean<Any>)
    }

    interface MyFeedbackViewModel {
        /**
         * contact may be empty; FaceBackActivity sends both values trimmed.
         */
        fun feedback(content: String, contact: String)
    }

    interface MySignView : BaseView {
        /**
         * Answers with the updated user, todaySign set and score raised.
         */
        fun sign(bean: Bean<UserInfo>)
    }

    interface MySignViewModel {
        /** Sets todaySign, adds score; on success the user is also published. */
        fun sign()
    }
}
