/*
 * Insert and delete operations that each Room DAO inherits by naming its entity type.
 */
package com.ixrolio.comic.mvvm.room

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy

interface BaseDao<T> {

    /**
     * Replaces rows whose primary key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(element: T)

    /**
     * Rows whose key already exists are overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: MutableList<T>)

    @Delete
    fun delete(element: T)

    @Delete
    fun deleteList(list: MutableList<T>)
}
