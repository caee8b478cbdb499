/*
 * Room row storing a comic's name, cover, owner uid, chapter fields and update time.
 */
package com.ixrolio.comic.mvvm.room

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

@Entity
@Parcelize
data class ComicEntity(
    @PrimaryKey var id: Int,
    var name: String? = null,
    var cover: String? = null,
    var uid: String? = null,
    var chapterId: String? = null,
    var chapterName: String? = null,
    var chapterPosition: Int? = null,
    var chapterCount: Int? = null,
    var updateTime: Long? = null
) : Parcelable
