/*
 * Robolectric tests of the comic reader's rules: paying for chapters, catalog marking, pinch zoom,
 * page bookkeeping across chapters, chapter-end ads and salted Base64 replies. Each test launches
 * MainActivity and opens the reader through the inherited read(). It then drives the reader by
 * clicks, synthetic touch events or direct calls to getPrev and getNext. Checks cover both the
 * screen and the fake server's account. vip() changes only the server's account, so the first test
 * logs in again after it before picking a chapter.
 */
package com.ixrolio.comic

import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import com.google.gson.reflect.TypeToken
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.mvvm.model.Api
import com.ixrolio.comic.mvvm.model.bean.ChapterList
import com.ixrolio.comic.mvvm.view.activity.ComicReadActivity
import com.ixrolio.comic.mvvm.view.activity.MainActivity
import com.ixrolio.comic.mvvm.view.adapter.CatalogAdapter
import com.ixrolio.comic.mvvm.view.utils.Base64Util
import com.ixrolio.comic.mvvm.view.widget.ComicReadView
import com.ixrolio.comic.mvvm.view.widget.dialog.ReadBuyDialog
import com.melvitix.tools.base.BaseExtension.asEntity
import com.melvitix.tools.bean.Bean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ReaderRulesTest : ReadingTest() {
    private fun vip() {
        // Makes the account VIP for one day (86,400,000 ms) from now.
        server.account(phone).vipUntil = System.currentTimeMillis() + 86_400_000L
    }

    /** Chapter ids and page numbers of the reader's list (null for an ad item). */
    private fun ComicReadActivity.layout() = items().map { it?.run { "$id:$position/$count" } }

    @Test
    fun buyChapterOpensBoughtAndVipChaptersAndAsksToPayWhenCoinsAreShort() {
        // Chapter 104 is owned, and 10 coins is too few for chapter 103, so the fourth catalog row
        // opens and the third row brings up the buy sheet. The task day is set so reading earns no
        // coins and the score stays 10.
        server.account(phone).apply { autoBuy = 1; score = 10; bought.add("104"); taskDays["1"] = today() }
        val main = launch(MainActivity::class.java)
        login()
        val read = read(main, "1", "102")

        pick(read, 3)
        waitFor { read.chapterTitle == "第4话 归途" }
        pick(read, 2)
        waitFor { read.shownDialog<ReadBuyDialog>() != null }
        assertEquals("第4话 归途", read.chapterTitle)

        // A tap outside the sheet closes it and reaches its close listener.
        var out = false
        // The point (-500, -500) lies outside the dialog window, so it counts as a tap outside.
        read.shownDialog<ReadBuyDialog>()!!.setCloseAndClickOutListener { out = true }.dialog!!
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -500f, -500f, 0))
        idle()
        assertTrue(out)
        vip()
        login()
        pick(read, 2)
        // After becoming VIP, chapter 103 loads all four of its items.
        waitFor { read.chapterTitle == "第3话 风暴" && read.items().count { it?.id == "103" } == 4 }
        // The chapter opened for VIP without charging coins or adding it to the bought set.
        server.account(phone).run { assertEquals(10, score); assertEquals(setOf("104"), bought) }
    }

    @Test
    fun catalogShownNowMarksTheChapterAndANewListStartsUnmarked() {
        val main = launch(MainActivity::class.java)
        val read = read(main, "2", "202")
        // showNow adds the fragment at once, so its adapter can be read on the next line.
        read.catalogDialog.showNow(read.supportFragmentManager, null)
        val catalog = read.catalogDialog.binding.rv.adapter as CatalogAdapter
        // Chapter 202 is the second of comic 2's chapters, so index 1 is marked.
        assertEquals(1, catalog.check)
        catalog.set(catalog.data.take(1))
        catalog.check(0)
        assertEquals(0, catalog.check)
    }

    @Test
    fun pinchKeepsThePointUnderItsFocusWhenAlreadyZoomed() {
        val main = launch(MainActivity::class.java)
        val rv = read(main, "2", "201").binding.rv
        // Reads a private float field of the view by reflection on each call, so it always gives
        // the current value.
        val field = { name: String -> ComicReadView::class.java.getDeclaredField(name).apply { isAccessible = true }.getFloat(rv) }
        fun pinch(fx: Float, fy: Float, from: Float, to: Float) {
            val t = SystemClock.uptimeMillis()
            val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
            fun event(action: Int, n: Int, half: Float) = MotionEvent.obtain(t, t, action, n, props,
                Array(2) { i -> MotionEvent.PointerCoords().apply { x = fx + (if (i == 0) -half else half); y = fy } },
                0, 0, 1f, 1f, 0, 0, 0, 0)
            rv.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, from / 2))
            rv.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from / 2))
            // The first move starts the pinch (past the detector's slop), the second zooms.
            for (span in listOf(from + 60, to)) rv.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 2, span / 2))
            rv.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to / 2))
            rv.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, to / 2))
            settle(1000)
        }
        // First pinch, around (100, 100), so the view is already zoomed when the second one
        // starts.
        pinch(100f, 100f, 200f, 390f)
        // Maps a screen x to content x by undoing the translation and the scale.
        val under = { f: Float -> (f - field("translateX")) / field("currentScaleFactor") }
        val before = under(250f)
        pinch(250f, 200f, 200f, 325f)
        // Both pinches together leave the scale near 1.875.
        assertEquals(1.875f, field("currentScaleFactor"), 0.01f)
        // The content point under x = 250 moves less than half a pixel, so zoom pivots on the
        // pinch focus.
        assertEquals(before, under(250f), 0.5f)
    }

    @Test
    fun positionMapShiftsOnPrependAndGrowsOnAppendOncePerChapter() {
        vip()
        val main = launch(MainActivity::class.java)
        login()
        val read = read(main, "1", "103")
        waitFor { read.positionMap.size == 3 }
        // Each chapter takes four items, so the starts are 0, 4 and 8.
        assertEquals(mapOf("102" to 0, "103" to 4, "104" to 8), read.positionMap)

        val first = chapter("101")
        // Prepending 101 twice shifts the others by 4 only once, and appending 104 again adds
        // nothing: 4 chapters × 4 items = 16.
        read.getPrev(first)
        read.getPrev(first)
        read.getNext(chapter("104"))
        assertEquals(mapOf("101" to 0, "102" to 4, "103" to 8, "104" to 12), read.positionMap)
        assertEquals(16, read.items().size)
        // Each recorded start holds page 0 of its chapter.
        read.positionMap.forEach { (id, start) -> assertEquals("$id:0/4", read.layout()[start]) }
    }

    @Test
    fun chapterEndAdFollowsTheAdSettingsAndPagesAreNumberedWithIt() {
        val main = launch(MainActivity::class.java)
        try {
            val read = read(main, "2", "201")
            // Three pages plus the ad item, and the ad is counted in each page's total of 4.
            assertEquals(listOf("201:0/4", "201:1/4", "201:2/4", null), read.layout())

            // With adChapterBottom off, chapter 202 gets no ad, so its count is 3. With adStatus
            // off, 203 gets none either, so its count is 1.
            Constant.config.adDisplay!!.adChapterBottom = 0
            read.getNext(chapter("202"))
            Constant.config.adDisplay!!.adChapterBottom = 1
            Constant.config.adStatus = 0
            read.getNext(chapter("203"))
            // drop(4) skips chapter 201's four items.
            assertEquals(listOf("202:0/3", "202:1/3", "202:2/3", "203:0/1"), read.layout().drop(4))
        } finally {
            // Constant.config is shared state, so later tests need the ad settings restored.
            Constant.config.adStatus = 1
            Constant.config.adDisplay = Constant.Config.AdDisplay()
        }
    }

    @Test
    fun base64UtilReadsWhatTheServerSaltsAndNothingElse() {
        val type = object : TypeToken<Bean<String>>() {}.type
        // The call returns the reply's data as the raw salted string.
        val salted = Api.call<String>("comic/chapters", mapOf("comic_id" to "2"), false, type).data
        assertEquals(listOf("第1话 开张", "第2话 味噌汤", "第3话 最后的客人"),
            Base64Util.decodeSaltToString(salted).asEntity<List<ChapterList>>()!!.map { it.title })
        // Plain Base64 without the salt decodes to null, as do text that is not Base64 and null.
        assertNull(Base64Util.decodeSaltToString(Base64.encodeToString("[]".toByteArray(), Base64.NO_WRAP)))
        assertNull(Base64Util.decodeSaltToString("不是编码"))
        assertNull(Base64Util.decodeSaltToString(null))
    }
}
