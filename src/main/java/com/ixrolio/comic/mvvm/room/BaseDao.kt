package com.ixrolio.comic.mvvm.room

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy

interface BaseDao<T> {

    @Insert
    fun insert(element: T)

    /**
     * Replaces rows whose primary key already exists; plain insert below has no conflict strategy
     * and fails on a duplicate key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: MutableList<T>)

    @Delete
    fun delete(element: T)

    @Delete
    fun deleteList(list: MutableList<T>)
}
