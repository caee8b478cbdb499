package com.ixrolio.comic.mvvm.view.utils

import androidx.fragment.app.FragmentActivity
import com.ixrolio.comic.constant.Constant

/** Runs an action for a signed-in user; otherwise opens the login flow. */
class LoginUtils(private val activity: FragmentActivity?) {
    fun login(action: () -> Unit) {
        if (Constant.user != null) action() else ShanYanUtil.openLoginAuth(activity)
    }
}
