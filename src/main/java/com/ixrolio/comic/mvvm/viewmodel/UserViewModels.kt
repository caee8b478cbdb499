/*
 * Connects each user screen to the server, one small view model per screen contract. Each method
 * sends a single request to a fixed user/ path, passing its arguments as named pairs, and gives
 * the typed reply to the view. The view is reached through view?, so a reply that arrives with no
 * view attached is dropped. Every call that sends a phone number, password, code or token sets
 * post = true. Replies of type UserInfo pass through store before the view sees them.
 */
package com.ixrolio.comic.mvvm.viewmodel

import com.ixrolio.comic.mvvm.contract.UserContract
import com.ixrolio.comic.mvvm.model.bean.BindingInfo
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.model.request

class UserRefreshViewModelImpl : BaseViewModelImpl<UserContract.UserRefreshView>(),
    UserContract.UserRefreshViewModel {
    /**
     * Unlike the login calls, store is called here with no tag.
     */
    override fun refreshUser() = request<UserInfo>("user/info") { view?.refreshUser(it.store()) }

    override fun refreshToken(refreshToken: String) =
        request<String>("user/refreshToken", "refresh_token" to refreshToken, post = true) { view?.refreshToken(it) }
}

class UserThirdPartyLoginViewModelImpl : BaseViewModelImpl<UserContract.UserThirdPartyLoginView>(),
    UserContract.UserThirdPartyLoginViewModel {
    /**
     * Each login path calls store with its own tag string, so the same UserInfo result is stored
     * differently per login kind.
     */
    override fun loginShanYan(token: String) =
        request<UserInfo>("user/loginShanYan", "token" to token, post = true) { view?.loginShanYan(it.store("SHANYAN")) }

    /**
     * The token may be null and is passed on as given.
     */
    override fun loginByThirdParty(token: String?) =
        request<UserInfo>("user/loginQQ", "token" to token, post = true) { view?.loginByThirdParty(it.store("QQ")) }
}

class UserLoginViewModelImpl : BaseViewModelImpl<UserContract.UserLoginView>(), UserContract.UserLoginViewModel {
    override fun login(phone: String, pwd: String) =
        request<UserInfo>("user/login", "phone" to phone, "pwd" to pwd, post = true) { view?.login(it.store("PASSWORD")) }

    /**
     * Reports through the same view.login callback as password login; only the endpoint, the code
     * pair and the store tag differ.
     */
    override fun verifyLogin(phone: String, code: String) =
        request<UserInfo>("user/loginSms", "phone" to phone, "code" to code, post = true) { view?.login(it.store("SMS")) }
}

class UserVerifyViewModelImpl : BaseViewModelImpl<UserContract.UserVerifyView>(), UserContract.UserVerifyViewModel {
    /**
     * The reply is typed Any and reaches the view unchanged.
     */
    override fun getVerifyCode(phone: String, type: Int) =
        request<Any>("user/sendCode", "phone" to phone, "type" to type, post = true) { view?.getVerifyCode(it) }
}

class UserForgetPasswordViewModelImpl : BaseViewModelImpl<UserContract.UserForgetPasswordView>(),
    UserContract.UserForgetPasswordViewModel {
    /**
     * Sends the new password together with the verification code in one request.
     */
    override fun forgetPassword(phone: String, pwd: String, code: String) =
        request<Any>("user/resetPassword", "phone" to phone, "pwd" to pwd, "code" to code, post = true) {
            view?.forgetPassword(it)
        }
}

class UserChangeMobileInfoViewModelImpl : BaseViewModelImpl<UserContract.UserChangeMobileInfoView>(),
    UserContract.UserChangeMobileInfoViewModel {
    override fun getBindingInfo() = request<BindingInfo>("user/bindingInfo") { view?.getBindingInfo(it) }

    /**
     * The result goes to changeMobileResult, not to a method named after this call.
     */
    override fun changeMobile(mobile: String) =
        request<Any>("user/changeMobile", "mobile" to mobile, post = true) { view?.changeMobileResult(it) }
}

class UserPrivacyModeViewModelImpl : BaseViewModelImpl<UserContract.UserPrivacyModeView>(),
    UserContract.UserPrivacyModeViewModel {
    /**
     * The server's Int reply goes to the view unchanged.
     */
    override fun setPrivacyMode(type: Int, pwd: String) =
        request<Int>("user/privacyMode", "type" to type, "pwd" to pwd, post = true) { view?.setPrivacyMode(it) }
}
