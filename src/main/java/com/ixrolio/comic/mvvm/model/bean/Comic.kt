/*
 * Holds a comic's fields as parsed from the server; every field defaults to null.
 */
package com.ixrolio.comic.mvvm.model.bean

class Comic(
    val id: String? = null,
    val title: String? = null,
    val isEnd: Int? = null,
    val vThumb: String? = null,
    val describe: String? = null,
    val categories: List<String>? = null,
)
