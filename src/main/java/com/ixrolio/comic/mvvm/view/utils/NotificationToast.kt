package com.ixrolio.comic.mvvm.view.utils

import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity

/** A toast at the top of the screen, like a notification; null or empty text shows nothing. */
object NotificationToast {
    fun show(activity: FragmentActivity, msg: String?) {
        if (msg.isNullOrEmpty()) return
        Toast.makeText(activity.applicationContext, msg, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 120)
        }.show()
    }
}
