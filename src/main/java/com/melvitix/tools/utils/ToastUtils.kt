package com.melvitix.tools.utils

import android.app.Application
import android.content.Context
import android.widget.Toast

/**
 * App-wide short toast; a new message replaces the one still showing.
 */
object ToastUtils {

    private var application: Application? = null
    private var toast: Toast? = null

    fun init(application: Application) {
        this.application = application
    }

    fun show(msg: CharSequence?, context: Context? = application) {
        if (msg.isNullOrEmpty()) return
        // Uses the application context so the toast holds no activity. With neither init nor a
        // context, nothing shows.
        val ctx = context?.applicationContext ?: return
        // The old toast is cancelled so messages do not queue up behind it.
        toast?.cancel()
        toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).also { it.show() }
    }
}

/**
 * Shows a short toast; null or empty text shows nothing.
 */
fun Context.toast(msg: CharSequence?) = ToastUtils.show(msg, this)

fun String?.toast() = ToastUtils.show(this)
