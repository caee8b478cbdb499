package com.melvitix.tools.utils

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView

object WebUtils {

    /**
     * From Android P each process using WebView needs its own data directory: processes other than
     * the main one get their process name as suffix.
     */
    fun setDataDirectorySuffix(context: Context) {
        // Application.getProcessName and WebView.setDataDirectorySuffix exist only from API 28, so
        // older versions return before calling them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val processName = Application.getProcessName()
        // The main process keeps the default directory; only other processes get a suffix.
        if (!processName.isNullOrEmpty() && processName != context.packageName) {
            WebView.setDataDirectorySuffix(processName)
        }
    }
}
