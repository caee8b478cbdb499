/*
 * Holds a home banner or recommendation entry as parsed from the server; every field is nullable.
 */
package com.ixrolio.comic.mvvm.model.bean

class BannerInfo(
    val dumpType: Int? = null,
    val bookId: String? = null,
    val chapterId: String? = null,
    val title: String? = null,
    val h5Url: String? = null,
    val thumb: String? = null,
    val desc: String? = null,
)
