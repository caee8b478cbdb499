/*
 * Persists a reading position: it updates the activity's contentPosition (0 when the entity has
 * none), inserts the entity through comicDao, posts event 102 and stores the ids as lastRead.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.ixrolio.comic.mvvm.room.ComicEntity
import com.ixrolio.comic.mvvm.room.DatabaseManager
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.SharedPreferencesUtils

fun ComicReadActivity.saveComicHistory(comicEntity: ComicEntity) {
    this.contentPosition = comicEntity.chapterPosition ?: 0
    DatabaseManager.getDB().comicDao.insert(comicEntity)
    EventUtils.post(BaseEvent<Any>(102, null))
    // The value is stored as "comicId/chapterId"; a missing comic or chapter is written as the
    // text "null".
    SharedPreferencesUtils.put("lastRead", "${this.comic?.id}/${comicEntity.chapterId}")
}
