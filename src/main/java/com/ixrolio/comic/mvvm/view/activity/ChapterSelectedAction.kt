/*
 * Switches the reading activity to a chosen chapter; the list position passed in is ignored.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.ixrolio.comic.mvvm.model.bean.ChapterList

class ChapterSelectedAction(private val readActivity: ComicReadActivity) : (ChapterList, Int) -> Unit {
    override fun invoke(data: ChapterList, position: Int) {
        readActivity.changeChapter(data)
    }
}
