package com.ixrolio.comic.constant

import androidx.lifecycle.MutableLiveData
import com.ixrolio.comic.mvvm.model.bean.ChapterList
import com.ixrolio.comic.mvvm.model.bean.Task
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.view.activity.MainActivity
import com.melvitix.tools.bean.Bean
import java.lang.ref.WeakReference

object Constant {
    /** Server address, ending in "/": App reads it from the string resource base_url; tests set it. */
    var baseUrl = ""

    /** The current user, shared with every screen (set on the main thread, post from any). */
    val userInfo = UserInfoData()
    /**
     * Set together from the cached user in App.init; an empty token means requests carry no token
     * header.
     */
    var user: UserInfo? = null
    var userId = ""
    var token = ""
    var casualToken: String? = ""

    /** The user's ad switch (Room, per user): 1 = ads shown. */
    var adStatus = 1
    val config = Config()

    var screenWidth = 0
    var screenHeight = 0
    /**
     * Weak, so this object never keeps a destroyed MainActivity in memory; get() may return null.
     */
    var mainActivity: WeakReference<MainActivity>? = null
    var taskList: Task? = null
    /** A chapter list handed to the reader; it takes it once and clears it. */
    var chapterList: List<ChapterList>? = null

    /**
     * Getters, so each read follows the current baseUrl, which must end in "/" since paths are
     * appended directly.
     */
    val urlUser get() = baseUrl + "page/user"
    val urlPrivacy get() = baseUrl + "page/privacy"
    val urlRecharge get() = baseUrl + "page/recharge"

    var wxAppPayID = ""
    const val wxAppID = "YOUR_WX_APP_ID"

    class UserInfoData : MutableLiveData<Bean<UserInfo>>() {
        /**
         * set must run on the main thread (setValue); post works from any thread, and of several
         * posts before dispatch only the last is delivered.
         */
        fun set(bean: Bean<UserInfo>) = setValue(bean)
        fun post(bean: Bean<UserInfo>) = postValue(bean)
    }

    /** App-wide ad settings: adStatus 1 = ads on; adDisplay.adChapterBottom 1 = an ad after each chapter. */
    class Config(var adStatus: Int = 1, var adDisplay: AdDisplay? = AdDisplay()) {
        class AdDisplay(var adChapterBottom: Int = 1)
    }
}
