package com.ixrolio.comic.mvvm.model.bean

/** A chapter of the catalog. status 1 = paid chapter; is_buy 1 = bought by the user; price in coins. */
class ChapterList(
    val work_id: String? = null,
    val chapter_id: String? = null,
    val status: Int? = null,
    var is_buy: Int? = null,
    var is_read: Int? = null,
    val price: Int? = null,
    val thumb: String? = null,
    val title: String? = null,
)
