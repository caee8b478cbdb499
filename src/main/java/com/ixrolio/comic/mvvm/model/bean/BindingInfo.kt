package com.ixrolio.comic.mvvm.model.bean

/** The account that holds the mobile number and the account signed in now. */
class BindingInfo(val bindingAccount: Account? = null, val currentAccount: Account? = null) {
    /**
     * Both accounts share this shape; either one may be null when the server omits it.
     */
    class Account(
        val id: String? = null,
        val nickName: String? = null,
        val mobile: String? = null,
        val vipStatus: Int? = null,
        val vipetime: String? = null,
        val avatar: String? = null,
    )
}
