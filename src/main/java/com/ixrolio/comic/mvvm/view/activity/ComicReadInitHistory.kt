/*
 * Fills the activity's history from the database, or with a new entry keyed by comicId (0 when
 * absent), and takes its chapterId only when none was set.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.ixrolio.comic.mvvm.room.ComicEntity
import com.ixrolio.comic.mvvm.room.DatabaseManager

fun ComicReadActivity.loadComicHistory() {
    this.history = DatabaseManager.getDB().comicDao.getComicHistoryById(comicId = this.comicId?.toInt() ?: 0)

    if (this.history == null) this.history = ComicEntity(this.comicId?.toInt() ?: 0)
    if (this.chapterId == null) this.chapterId = this.history?.chapterId
}
