/*
 * Each view model sends one request and passes the reply Bean to its view. Two of them do more:
 * the coupon model keeps the last successful CouponInfo, and the sign model stores the returned
 * user through store before the view sees it.
 */
package com.ixrolio.comic.mvvm.viewmodel

import com.ixrolio.comic.mvvm.contract.MyContract
import com.ixrolio.comic.mvvm.model.bean.CouponInfo
import com.ixrolio.comic.mvvm.model.bean.FinishTaskBean
import com.ixrolio.comic.mvvm.model.bean.Task
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.model.bean.message.Message
import com.ixrolio.comic.mvvm.model.bean.message.MyInfo
import com.ixrolio.comic.mvvm.model.request
import com.melvitix.tools.bean.Bean

class MyAutoBuyViewModelImpl : BaseViewModelImpl<MyContract.MyAutoBuyView>(), MyContract.MyAutoBuyViewModel {
    override fun autoBuy(status: String) =
        request<Any>("user/autoBuy", "status" to status, post = true) { view?.autoBuy(it) }
}

class MyCouponViewModelImpl : BaseViewModelImpl<MyContract.MyCouponView>(), MyContract.MyCouponViewModel {
    /**
     * Readable by callers but written only by keep.
     */
    override var couponInfo: CouponInfo? = null
        private set

    /**
     * Keeps data only on code 200. A 200 reply with null data clears the cached value; other codes
     * leave it unchanged.
     */
    private fun keep(bean: Bean<CouponInfo>) = bean.also { if (it.code == 200) couponInfo = it.data }

    override fun couponDetail(type: Int) =
        request<CouponInfo>("coupon/detail", "type" to type) { view?.couponDetail(keep(it)) }

    override fun getCoupon(type: Int) =
        request<CouponInfo>("coupon/get", "type" to type, post = true) { view?.getCoupon(keep(it)) }

    /**
     * Same request as getCoupon with type 2, but the reply goes to the view's couponDetail
     * handler.
     */
    override fun receive() = request<CouponInfo>("coupon/get", "type" to 2, post = true) { view?.couponDetail(keep(it)) }
}

class MyTaskViewModelImpl : BaseViewModelImpl<MyContract.MyTaskView>(), MyContract.MyTaskViewModel {
    override fun getTaskList() = request<Task>("task/list") { view?.getTaskList(it) }

    override fun finishTask(id: String) =
        request<FinishTaskBean>("task/finish", "id" to id, post = true) { view?.finishTask(it) }
}

class MyLogoutViewModelImpl : BaseViewModelImpl<MyContract.MyLogoutView>(), MyContract.MyLogoutViewModel {
    override fun logout() = request<Any>("user/logout", post = true) { view?.logout(it) }
}

class MyHomeViewModelImpl : BaseViewModelImpl<MyContract.MyHomeView>(), MyContract.MyHomeViewModel {
    override fun home() = request<MyInfo>("my/home") { view?.home(it) }
}

class MyMessageViewModelImpl : BaseViewModelImpl<MyContract.MyMessageView>(), MyContract.MyMessageViewModel {
    override fun getMessageList(type: Int) =
        request<List<Message>>("message/list", "type" to type) { view?.getMessageList(it) }

    override fun clearMessage() = request<Any>("message/clear", post = true) { view?.clearMessage(it) }
}

class MyFeedbackViewModelImpl : BaseViewModelImpl<MyContract.MyFeedbackView>(), MyContract.MyFeedbackViewModel {
    override fun feedback(content: String, contact: String) =
        request<Any>("feedback", "content" to content, "contact" to contact, post = true) { view?.feedback(it) }
}

class MySignViewModelImpl : BaseViewModelImpl<MyContract.MySignView>(), MyContract.MySignViewModel {
    /**
     * store saves a successful reply as a user refresh, since no method is given. It returns the
     * same Bean, so the view gets the reply whether or not it was stored.
     */
    override fun sign() = request<UserInfo>("task/sign", post = true) { view?.sign(it.store()) }
}
