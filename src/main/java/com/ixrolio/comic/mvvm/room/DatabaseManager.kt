/*
 * Holds the app's single Room database; initDB must run before getDB, because reading the unset
 * lateinit field throws.
 */
package com.ixrolio.comic.mvvm.room

import android.content.Context

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseManager {

    private lateinit var DB: ComicDataBase

    fun getDB() = DB

    private const val DBName = "mh.db"

    /**
     * Upgrades version 1 files by creating the ad table; its columns must match AdEntity, or
     * Room's schema check fails when the database opens.
     */
    private val MR_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE `adEntity` (`userId` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`userId`))")
        }
    }

    fun initDB(application: Context) {
        DB = Room.databaseBuilder(
            application.applicationContext,
            ComicDataBase::class.java,
            DBName
        ).addMigrations(MR_1_2).build()
    }
}
