package com.ixrolio.comic.mvvm.model.bean

/**
 * Only the normal list is kept, and it may be null.
 */
class Task(val normal: List<Item>? = null) {
    /** id: "1" read, "2" follow, "3" comment, "6".."9" online time; complete_status 1 = done today. */
    class Item(
        val id: String? = null,
        val title: String? = null,
        val score: Int = 0,
        val complete_status: Int? = null,
    )
}
