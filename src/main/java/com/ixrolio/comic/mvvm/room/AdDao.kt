package com.ixrolio.comic.mvvm.room

import androidx.room.Dao
import androidx.room.Query

@Dao
interface AdDao : BaseDao<AdEntity> {

    /**
     * Return type is non-null, so a userId with no row is not mapped to null; callers must expect
     * a failure for unknown users.
     */
    @Query("select * from AdEntity where userId=:userId")
    fun getAdStatusById(userId: String): AdEntity
}
