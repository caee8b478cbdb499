/*
 * Room table holding one integer status per user, keyed by userId, and parcelable.
 */
package com.ixrolio.comic.mvvm.room

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

@Entity
@Parcelize
data class AdEntity(@PrimaryKey var userId: String = "", var status: Int) : Parcelable
