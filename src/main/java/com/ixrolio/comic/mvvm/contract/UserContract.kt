package com.ixrolio.comic.mvvm.contract

import com.ixrolio.comic.mvvm.model.bean.BindingInfo
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.melvitix.tools.bean.Bean

interface UserContract {
    interface UserRefreshView : BaseView {
        fun refreshUser(bean: Bean<UserInfo>)
        fun refreshToken(bean: Bean<String>)
    }

    /**
     * A 401 or 402 answer also posts its event through Api.send, whichever screen asked.
     */
    interface UserRefreshViewModel {
        /** On success the user is also published (UserUtils.refreshUser). */
        fun refreshUser()
        /** Data: the new access token. A bad refresh token answers 402. */
        fun refreshToken(refreshToken: String)
    }

    interface UserThirdPartyLoginView : BaseView {
        fun loginByThirdParty(bean: Bean<UserInfo>)
        fun loginShanYan(bean: Bean<UserInfo>)
    }

    /** On success the user is stored and event 103 posted ("SHANYAN" / "QQ"). */
    interface UserThirdPartyLoginViewModel {
        fun loginShanYan(token: String)
        /**
         * token may be null; for QQ it is the token App.baseUiListener posts as event 105.
         */
        fun loginByThirdParty(token: String?)
    }

    interface UserLoginView : BaseView {
        fun login(bean: Bean<UserInfo>)
    }

    /** Both answer through login(bean); on success the user is stored and event 103 posted. */
    interface UserLoginViewModel {
        fun login(phone: String, pwd: String)
        fun verifyLogin(phone: String, code: String)
    }

    interface UserVerifyView : BaseView {
        fun getVerifyCode(bean: Bean<Any>)
    }

    interface UserVerifyViewModel {
        /** type: VerifyCode.value(). */
        fun getVerifyCode(phone: String, type: Int)
    }

    interface UserForgetPasswordView : BaseView {
        fun forgetPassword(bean: Bean<Any>)
    }

    interface UserForgetPasswordViewModel {
        fun forgetPassword(phone: String, pwd: String, code: String)
    }

    interface UserChangeMobileInfoView : BaseView {
        fun getBindingInfo(bean: Bean<BindingInfo>)
        /**
         * changeMobileResult answers changeMobile; getBindingInfo answers the method of the same
         * name.
         */
        fun changeMobileResult(bean: Bean<Any>)
    }

    interface UserChangeMobileInfoViewModel {
        /**
         * Shows which account already holds the number and which is signed in, before
         * changeMobile.
         */
        fun getBindingInfo()
        /** Binds [mobile] to the current account; answers changeMobileResult. */
        fun changeMobile(mobile: String)
    }

    interface UserPrivacyModeView : BaseView {
        /** data 1 = done, 2 = wrong password. */
        fun setPrivacyMode(bean: Bean<Int>)
    }

    interface UserPrivacyModeViewModel {
        /** type 0 = turn on (the first call sets the password), 1 = turn off; both check pwd. */
        fun setPrivacyMode(type: Int, pwd: String)
    }
}
