package com.ixrolio.comic.mvvm.view.utils

import android.util.Log

fun log(msg: Any?) {
    Log.d("comic", msg.toString())
}
