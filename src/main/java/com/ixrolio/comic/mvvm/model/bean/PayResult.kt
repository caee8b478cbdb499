package com.ixrolio.comic.mvvm.model.bean

/** orderStatus 1 = paid. */
class PayResult(val orderStatus: Int? = null)
