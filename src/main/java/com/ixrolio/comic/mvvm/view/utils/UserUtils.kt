/*
 * Answers membership questions from the isvip code of Constant.user and keeps the logged-in user
 * in step across Constant, SharedPreferences under "userInfo" and posted events. saveUserInfo runs
 * refreshUser and then posts event 103. logout clears the stored and in-memory state and then
 * posts event 107.
 */
package com.ixrolio.comic.mvvm.view.utils

import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.SharedPreferencesUtils

object UserUtils {

    //非vip用户有广告
    fun isHasAd(): Boolean {
        // This is the exact negation of isVip, so a null user or an unlisted code counts as having
        // ads.
        return Constant.user?.isvip !in arrayOf(2, 3, 4, 5, 7, 10)
    }

    //过期vip、过期wps、互赠vip、粉丝vip、永久vip、普通vip
    fun isVip(): Boolean {
        return Constant.user?.isvip in arrayOf(2, 3, 4, 5, 7, 10)
    }

    //永久vip、普通vip
    fun isSVip(): Boolean {
        return Constant.user?.isvip in arrayOf(5, 7)
    }


    //过期vip、过期wps、过期svip、互赠vip、wps、粉丝vip、永久vip、普通vip
    fun isCanRead(): Boolean {
        // Uses the same codes as isVip plus 6 and 9.
        return Constant.user?.isvip in arrayOf(2, 3, 4, 5, 6, 7, 9, 10)
    }

    //获取本地用户信息
    fun getUserInfo(): UserInfo? {
        return SharedPreferencesUtils.get<UserInfo>("userInfo")
    }

    //退出登录
    fun logout() {
        SharedPreferencesUtils.remove("userInfo")
        Constant.user = null
        Constant.userId = ""
        Constant.token = ""
        Constant.casualToken = ""
        Constant.userInfo.set(Bean())
        EventUtils.post(BaseEvent(107, null))
        ShanYanUtil.getPhoneInfo()
    }

    //更新用户信息
    fun refreshUser(bean: Bean<UserInfo>) {
        // When data is null, the Constant fields stay unchanged, yet the bean is still posted and
        // data is still written to preferences.
        bean.data?.let {
            Constant.userId = it.id.toString()
            Constant.token = it.access_token.toString()
            Constant.user = it
            Constant.casualToken = it.access_token
        }
        Constant.userInfo.post(bean)
        SharedPreferencesUtils.put("userInfo", bean.data)
    }

    //修改/保存用户信息
    fun saveUserInfo(bean: Bean<UserInfo>, loginMethod: String? = null) {
        refreshUser(bean)
        EventUtils.post(BaseEvent(103, loginMethod))
    }

    //判断用户信息是否变化
    fun userInfoIsChange(oldUser: UserInfo?, newUser: UserInfo?): Boolean {
        // Null old and null new give false; null old with a new user gives true; otherwise isEqual
        // decides.
        return if (oldUser != null) {
            !oldUser.isEqual(newUser)
        } else {
            newUser != null
        }
    }
}
