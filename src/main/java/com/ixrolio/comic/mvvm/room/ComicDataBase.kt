/*
 * Room database at schema version 2 that exposes one DAO per entity; each lazy property builds its
 * DAO on first access and then reuses it.
 */
package com.ixrolio.comic.mvvm.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ComicEntity::class, AdEntity::class], version = 2)
abstract class ComicDataBase : RoomDatabase() {

    val comicDao: ComicDao by lazy { createComicDao() }

    val adDao: AdDao by lazy { createAdDao() }

    abstract fun createComicDao(): ComicDao

    abstract fun createAdDao(): AdDao
}
