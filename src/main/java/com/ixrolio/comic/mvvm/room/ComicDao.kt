/*
 * Reads reading-history rows filtered by the uid column; callers that omit a user fall back to
 * Constant.userId.
 */
package com.ixrolio.comic.mvvm.room

import androidx.room.Dao
import androidx.room.Query
import com.ixrolio.comic.constant.Constant

@Dao
interface ComicDao : BaseDao<ComicEntity> {

    @Query("select * from ComicEntity where uid=:userId")
    fun getComicHistory(userId: String = Constant.userId): MutableList<ComicEntity>

    /**
     * Returns null when that user has no row for the comic.
     */
    @Query("select * from ComicEntity where uid=:userId and id=:comicId")
    fun getComicHistoryById(userId: String = Constant.userId, comicId: Int): ComicEntity?
}
