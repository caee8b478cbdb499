/*
 * Moves to the previous chapter: it marks the action as backward even when buyChapter refuses, and
 * requests that chapter only when buyChapter allows it and both ids are present.
 */
package com.ixrolio.comic.mvvm.view.activity

class PrevChapterAction(private val readActivity: ComicReadActivity) : Function0<Unit> {
    override fun invoke() {
        readActivity.getPrev()?.let {
            readActivity.action = -1
            if (readActivity.buyChapter(it)) {
                val workId = it.work_id
                val chapterId = it.chapter_id

                if (!workId.isNullOrEmpty() && !chapterId.isNullOrEmpty()) {
                    readActivity.readViewModel.getPrev(workId, chapterId)
                }
            }
        }
    }
}
