package com.ixrolio.comic.mvvm.model.bean

/** A package: type 1 = VIP (days), 2 = coins (score). */
class PayItem(
    val id: Int = 0,
    val title: String? = null,
    val price: String? = null,
    val score: Int = 0,
    val days: Int = 0,
    val desc: String? = null,
    val type: Int = 0,
)
