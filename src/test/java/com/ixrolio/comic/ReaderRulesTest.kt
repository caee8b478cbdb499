package com.ixrolio.comic

import android.util.Base64
import com.google.gson.reflect.TypeToken
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.mvvm.model.Api
import com.ixrolio.comic.mvvm.model.bean.ChapterList
import com.ixrolio.comic.mvvm.view.activity.ComicReadActivity
import com.ixrolio.comic.mvvm.view.activity.MainActivity
import com.ixrolio.comic.mvvm.view.utils.Base64Util
import com.ixrolio.comic.mvvm.view.widget.dialog.ReadBuyDialog
import com.melvitix.tools.base.BaseExtension.asEntity
import com.melvitix.tools.bean.Bean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class ReaderRulesTest : ReadingTest() {
    private fun vip() {
        server.account(phone).vipUntil = System.currentTimeMillis() + 86_400_000L
    }

    /** Chapter ids and page numbers of the reader's list (null for an ad item). */
    private fun ComicReadActivity.layout() = items().map { it?.run { "$id:$position/$count" } }

    @Test
    fun buyChapterOpensBoughtAndVipChaptersAndAsksToPayWhenCoinsAreShort() {
        server.account(phone).apply { autoBuy = 1; score = 10; bought.add("104"); taskDays["1"] = today() }
        val main = launch(MainActivity::class.java)
        login()
        val read = read(main, "1", "102")

        pick(read, 3)
        waitFor { read.chapterTitle == "第4话 归途" }
        pick(read, 2)
        waitFor { read.shownDialog<ReadBuyDialog>() != null }
        assertEquals("第4话 归途", read.chapterTitle)

        read.shownDialog<ReadBuyDialog>()!!.dismiss()
        vip()
        login()
        pick(read, 2)
        waitFor { read.chapterTitle == "第3话 风暴" && read.items().count { it?.id == "103" } == 4 }
        server.account(phone).run { assertEquals(10, score); assertEquals(setOf("104"), bought) }
    }

    @Test
    fun positionMapShiftsOnPrependAndGrowsOnAppendOncePerChapter() {
        vip()
        val main = launch(MainActivity::class.java)
        login()
        val read = read(main, "1", "103")
        waitFor { read.positionMap.size == 3 }
        assertEquals(mapOf("102" to 0, "103" to 4, "104" to 8), read.positionMap)

        val first = chapter("101")
        read.getPrev(first)
        read.getPrev(first)
        read.getNext(chapter("104"))
        assertEquals(mapOf("101" to 0, "102" to 4, "103" to 8, "104" to 12), read.positionMap)
        assertEquals(16, read.items().size)
        read.positionMap.forEach { (id, start) -> assertEquals("$id:0/4", read.layout()[start]) }
    }

    @Test
    fun chapterEndAdFollowsTheAdSettingsAndPagesAreNumberedWithIt() {
        val main = launch(MainActivity::class.java)
        try {
            val read = read(main, "2", "201")
            assertEquals(listOf("201:0/4", "201:1/4", "201:2/4", null), read.layout())

            Constant.config.adDisplay!!.adChapterBottom = 0
            read.getNext(chapter("202"))
            Constant.config.adDisplay!!.adChapterBottom = 1
            Constant.config.adStatus = 0
            read.getNext(chapter("203"))
            assertEquals(listOf("202:0/3", "202:1/3", "202:2/3", "203:0/1"), read.layout().drop(4))
        } finally {
            Constant.config.adStatus = 1
            Constant.config.adDisplay = Constant.Config.AdDisplay()
        }
    }

    @Test
    fun base64UtilReadsWhatTheServerSaltsAndNothingElse() {
        val type = object : TypeToken<Bean<String>>() {}.type
        val salted = Api.call<String>("comic/chapters", mapOf("comic_id" to "2"), false, type).data
        assertEquals(listOf("第1话 开张", "第2话 味噌汤", "第3话 最后的客人"),
            Base64Util.decodeSaltToString(salted).asEntity<List<ChapterList>>()!!.map { it.title })
        assertNull(Base64Util.decodeSaltToString(Base64.encodeToString("[]".toByteArray(), Base64.NO_WRAP)))
        assertNull(Base64Util.decodeSaltToString("不是编码"))
        assertNull(Base64Util.decodeSaltToString(null))
    }
}
