package com.ixrolio.comic.mvvm.model.bean

/** A cell of the "mine" menu. */
data class MyItemBean(val name: String = "", val icon: Int = 0, var msgNum: Int = 0)
