package com.ixrolio.comic.mvvm.view.activity

class ChapterSwipeAction(private val readActivity: ComicReadActivity) : (Int) -> Unit {
    // -1 goes to the previous chapter, 1 to the next one
    override fun invoke(direction: Int) {
        // Any value other than -1 or 1 does nothing.
        when (direction) {
            -1 -> readActivity.changeChapter(readActivity.getPrev())
            1 -> readActivity.changeChapter(readActivity.getNext())
        }
    }
}
