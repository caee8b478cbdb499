package com.ixrolio.comic.mvvm.room

import androidx.room.Dao
import androidx.room.Query

@Dao
interface AdDao : BaseDao<AdEntity> {

    /**
     * Returns null when the user has no stored row.
     */
    @Query("select * from AdEntity where userId=:userId")
    fun getAdStatusById(userId: String): AdEntity?
}
