package com.ixrolio.comic.mvvm.model.bean

/** A pay channel of the cashier desk; type: 2 WeChat, 5/7 QMF, other H5. */
class CheckoutCounter(val type: Int = 0, val icon: String? = null, val name: String? = null)
