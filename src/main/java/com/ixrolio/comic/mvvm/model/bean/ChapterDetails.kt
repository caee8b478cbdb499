package com.ixrolio.comic.mvvm.model.bean

/** Pictures of one chapter. status 1 = paid chapter; vipComic 1 = VIP-only comic. */
class ChapterDetails(
    val content: MutableList<Content>? = null,
    val chapterId: String? = null,
    val title: String? = null,
    val vipComic: Int? = null,
    val status: Int? = null,
) {
    /** One picture (type 0) or the chapter-end ad item (type 1). */
    data class Content(
        var url: String? = null,
        var width: Int = 0,
        var height: Int = 0,
        var id: String? = null,
        var title: String? = null,
        var position: Int = 0,
        var count: Int = 0,
        var type: Int = 0,
    )
}
