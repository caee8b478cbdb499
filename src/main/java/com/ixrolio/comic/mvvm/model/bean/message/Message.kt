package com.ixrolio.comic.mvvm.model.bean.message

/** type 0 = system, 1 = comment replies. */
class Message(
    val id: String? = null,
    val type: Int = 0,
    val title: String? = null,
    val content: String? = null,
    val time: String? = null,
)
