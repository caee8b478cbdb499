package com.ixrolio.comic.mvvm.model.bean

/** The signed-in user as the server sends it (also cached as JSON under "userInfo"). */
data class UserInfo(
    var id: String? = null,
    var access_token: String? = null,
    var refresh_token: String? = null,
    var idnumber: String? = null,
    var username: String? = null,
    var thumb: String? = null,
    var mobile: String? = null,
    var auto_buy: Int = 0,
    var score: Int = 0,
    var isvip: Int? = null,
    var vipetime: String? = null,
    var privacyMode: Int? = null,
    var todaySign: Int? = null,
) {
    /**
     * Data-class equality: true only when every field matches, tokens and score included; false
     * for null.
     */
    fun isEqual(other: UserInfo?): Boolean = this == other
}
