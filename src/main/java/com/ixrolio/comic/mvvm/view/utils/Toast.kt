package com.ixrolio.comic.mvvm.view.utils

import com.melvitix.tools.utils.toast

/** The app's plain short toast; null or empty text shows nothing. */
fun showDefaultToast(msg: String?) = msg.toast()

@JvmName("showDefaultToastOf")
fun String?.showDefaultToast() = toast()
