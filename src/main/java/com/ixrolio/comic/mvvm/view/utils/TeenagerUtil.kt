/*
 * Keeps the teenager-mode switch, its password and a once-per-day shown marker in
 * SharedPreferences. Every getter reads the stored value afresh, so the in-memory backing fields
 * are written but never read.
 */
package com.ixrolio.comic.mvvm.view.utils

import com.melvitix.tools.utils.SharedPreferencesUtils
import com.melvitix.tools.utils.TimeUtils

object TeenagerUtil {

    //今天是否已显示过
    var isShowed: Boolean = false
        get() = TimeUtils.isSameDay(SharedPreferencesUtils.get<Long>("teenagerTime") ?: 0L)
        set(value) {
            // Records the current time, which the isShowed getter compares with today on each
            // read.
            SharedPreferencesUtils.put("teenagerTime", System.currentTimeMillis())
            field = value
        }

    //开关状态
    var teenagerStatus: Boolean = false
        get() = SharedPreferencesUtils.get<Boolean>("teenagerStatus") ?: false
        set(value) {
            SharedPreferencesUtils.put("teenagerStatus", value)
            field = value
        }

    //密码
    var teenagerPassword: String? = null
        get() = SharedPreferencesUtils.get<String>("teenagerPassword")
        set(value) {
            SharedPreferencesUtils.put("teenagerPassword", value)
            field = value
        }

    //清除密码
    fun clearPassword() {
        SharedPreferencesUtils.put("teenagerPassword", null)
    }
}
