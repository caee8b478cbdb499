package com.ixrolio.comic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.google.gson.reflect.TypeToken
import com.ixrolio.comic.app.event.OpenBookEvent
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.DialogTitleTwoButtonBinding
import com.ixrolio.comic.mvvm.model.Api
import com.ixrolio.comic.mvvm.model.bean.ChapterDetails
import com.ixrolio.comic.mvvm.room.ComicDao
import com.ixrolio.comic.mvvm.room.ComicEntity
import com.ixrolio.comic.mvvm.room.DatabaseManager
import com.ixrolio.comic.mvvm.view.activity.ComicDetailActivity
import com.ixrolio.comic.mvvm.view.activity.ComicReadActivity
import com.ixrolio.comic.mvvm.view.activity.LeaderboardActivity
import com.ixrolio.comic.mvvm.view.activity.MainActivity
import com.ixrolio.comic.mvvm.view.activity.SettingActivity
import com.ixrolio.comic.mvvm.view.activity.TestActivity
import com.ixrolio.comic.mvvm.view.activity.WebViewActivity
import com.ixrolio.comic.mvvm.view.fragment.ComicDetailChapterFragment
import com.ixrolio.comic.mvvm.view.fragment.ComicDetailCommentFragment
import com.ixrolio.comic.mvvm.view.fragment.ComicDetailInfoFragment
import com.ixrolio.comic.mvvm.view.fragment.HomeFragment
import com.ixrolio.comic.mvvm.view.fragment.ShelfFragment
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.ixrolio.comic.mvvm.view.widget.dialog.PayDialog
import com.ixrolio.comic.mvvm.view.widget.dialog.ReadBuyDialog
import com.melvitix.tools.base.BaseMultipleRecyclerViewAdapter
import com.melvitix.tools.base.FastDialogFragment
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.constant.BaseConstants
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.BrightnessUtils
import com.melvitix.tools.utils.SharedPreferencesUtils
import java.time.Duration
import java.time.LocalDate
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Helpers of the reading tests: the reader, its lists, taps and drags, Room. */
abstract class ReadingTest : AppTest() {
    /**
     * The account the server-side checks read; login() is expected to sign in this number.
     */
    protected val phone = "13800000000"

    /** Opens the reader [from] asked for and waits for its first chapter. */
    protected fun reader(from: Activity): ComicReadActivity =
        next(from, ComicReadActivity::class.java).also { r -> waitFor { r.content != null }; settle() }

    protected fun read(from: Activity, comicId: String, chapterId: String): ComicReadActivity {
        // SkipUtil starts the reader, and reader() takes it as the next started activity.
        SkipUtil.skipComicReadActivity(comicId, chapterId)
        return reader(from)
    }

    /** As waitUntil, with the clock going on as on a device, so frames are laid out between replies. */
    protected fun waitFor(done: () -> Boolean) = waitUntil { settle(16); done() }

    /** Runs the main looper on for [ms] (taps, layout, animations). */
    protected fun settle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    protected val ComicReadActivity.chapterTitle get() = binding.controller.tvTitle.text.toString()

    /** The reader's list: its pages, null for an ad item. */
    protected fun ComicReadActivity.items() =
        (binding.rv.adapter as BaseMultipleRecyclerViewAdapter).getData().map { it.data as? ChapterDetails.Content }

    /** Row [i] of [rv], laid out, as the view that takes its taps. */
    protected fun row(rv: RecyclerView, i: Int): View {
        // idle() lets the row be laid out, since findViewHolderForAdapterPosition gives null for
        // rows not yet bound.
        idle()
        val v = rv.findViewHolderForAdapterPosition(i)!!.itemView
        // Rows with an R.id.cl child take taps there, and the others on the whole row.
        return v.findViewById(R.id.cl) ?: v
    }

    /** Picks chapter [i] in the reader's catalog. */
    protected fun pick(read: ComicReadActivity, i: Int) {
        read.binding.controller.ivCatalog.performClick()
        // The chapter list comes in its own reply, which may still be on its way.
        waitFor { read.catalogDialog.binding.rv.findViewHolderForAdapterPosition(i) != null }
        row(read.catalogDialog.binding.rv, i).performClick()
        idle()
    }

    /**
     * Only a dialog still showing counts. If several show, the first in the fragment list is
     * returned.
     */
    protected inline fun <reified T : DialogFragment> FragmentActivity.shownDialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.dialog?.isShowing == true }

    /**
     * Fails if no dialog is showing.
     */
    protected fun dialogTexts(a: FragmentActivity) = texts(a.shownDialog<DialogFragment>()!!.requireView())

    /** A chapter as the server hands it to the app. */
    protected fun chapter(id: String): Bean<ChapterDetails> =
        Api.call("comic/chapter", mapOf("chapter_id" to id), false, object : TypeToken<Bean<ChapterDetails>>() {}.type)

    /** A tap at [fy] of the height of [v], then the double-tap wait and any scroll it starts. */
    protected fun tap(v: View, fy: Float) {
        // Both events share one time, so they form a quick tap and not a long press.
        val t = SystemClock.uptimeMillis()
        for (a in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 10f, v.height * fy, 0))
        }
        settle(1000)
    }

    /** A finger drawn across [v] from its middle to x = [toX]. */
    protected fun drag(v: View, toX: Float) {
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        // The first move goes 30 px toward the target, past the touch slop, before jumping to toX.
        // For example, with a width of 200, the events run at 100, 130, then toX.
        listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x + if (toX > x) 30 else -30,
            MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX).forEach { (a, px) ->
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, px, v.height / 2f, 0))
        }
        settle()
    }

    /** Today, as the server marks a task done (then reading earns no coins). */
    protected fun today() = LocalDate.now().toString()

    /** Room is not to be used on the main thread. */
    protected fun <T> room(q: (ComicDao) -> T): T {
        var r: T? = null
        // The query runs on its own thread and is joined, so the result is ready when this
        // returns.
        thread { r = q(DatabaseManager.getDB().comicDao) }.join()
        @Suppress("UNCHECKED_CAST") return r as T
    }
}

class ReadingJobsTest : ReadingTest() {

    private fun detail(from: Activity, id: String): ComicDetailActivity {
        SkipUtil.skipComicDetail(id)
        return next(from, ComicDetailActivity::class.java)
    }

    private inline fun <reified T> frag(a: FragmentActivity): T =
        a.supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun homeFeedShowsBannerButtonsHotListAndBottomLine() {
        val main = launch(MainActivity::class.java)
        val home = frag<HomeFragment>(main)
        val rv = home.binding.rv
        // The feed is complete at 6 items: banner, buttons, hot list and the rest.
        waitFor { rv.adapter!!.itemCount == 6 }
        idle()
        assertTrue(texts(rv).containsAll(listOf("剑与月光", "会员独家连载", "排行榜", "领金币", "VIP", "星海旅人")))
        // the banner turns by itself from its first show (one turn every 5 s)
        val pages = mutableListOf<Int>()
        val banner = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.banner)
        (banner.getChildAt(0) as ViewPager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) { pages += position }
        })
        // 5.5 s is past one 5 s turn, so the first selected page is 1.
        settle(5500)
        assertEquals(1, pages.firstOrNull())

        // Scrolled far down, the home header is opaque and the status bar is dark. Scrolling back
        // up reverses both.
        rv.scrollBy(0, 5000)
        idle()
        assertEquals(1f, home.alpha)
        assertTrue(BaseConstants.isDark)
        assertEquals(listOf("剑与月光", "会员专享：流浪剑客与月之巫女的长篇冒险。", main.getString(R.string.screen_home_bottom)),
            texts(rv).takeLast(3))
        rv.scrollBy(0, -5000)
        idle()
        assertEquals(0f, home.alpha)
        assertFalse(BaseConstants.isDark)

        // Row 1 holds a nested list of buttons, and its first one opens the leaderboard.
        row(rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.rv), 0).performClick()
        assertEquals(LeaderboardActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        row(rv, 2).performClick()
        assertEquals("1", next(main, ComicDetailActivity::class.java).intent.getStringExtra("comicDetailPageId"))
    }

    @Test
    fun testActivityListsTheHotListTheHomeFeedCached() {
        val main = launch(MainActivity::class.java)
        waitFor { frag<HomeFragment>(main).binding.rv.adapter!!.itemCount > 0 }
        val test = launch(TestActivity::class.java)
        // Each book gives two texts, so the even indexes are the titles.
        assertEquals(listOf("星海旅人", "猫咪料理店", "剑与月光"), texts(test.binding.read).filterIndexed { i, _ -> i % 2 == 0 })
    }

    @Test
    fun comicDetailShowsInfoChaptersAndComments() {
        val main = launch(MainActivity::class.java)
        val d = detail(main, "1")
        val info = frag<ComicDetailInfoFragment>(d)
        val chapters = frag<ComicDetailChapterFragment>(d).binding.sv0
        val comments = frag<ComicDetailCommentFragment>(d).binding
        // All three tabs fill from separate replies, so this waits for each of them.
        waitFor { info.binding.rvLike.adapter!!.itemCount == 3 && chapters.adapter!!.itemCount == 4 && d.binding.include.tvTitle.text.isNotEmpty() }
        assertEquals("星海旅人", d.binding.include.tvTitle.text)
        assertEquals(listOf("星海旅人", "更新至4话", "少年驾驶旧飞船穿越星海，寻找失落的故乡。"), texts(info.binding.root).take(3))

        // Paid chapters are locked for a guest, whose tap on one asks to log in.
        d.binding.tl.getTabAt(1)!!.view.performClick()
        idle()
        // Chapters 3 and 4 are paid, so they are locked for a guest.
        assertEquals(listOf(false, false, true, true), (0..3).map { row(chapters, it).findViewById<View>(R.id.tv_lock).isShown })
        row(chapters, 2).performClick()
        idle()
        assertEquals("当前章节需要登录才能观看，客官快去登录吧。", dialogTexts(d)[0])
        (d.shownDialog<FastDialogFragment<*>>()!!.binding as DialogTitleTwoButtonBinding).tvLeft.performClick()
        idle()

        d.binding.tl.getTabAt(2)!!.view.performClick()
        waitFor { comments.sv2.adapter!!.itemCount == 1 }
        assertTrue(texts(comments.sv2).contains("画风好棒！"))

        // "You may like" opens another comic, which has no comments yet.
        d.binding.tl.getTabAt(0)!!.view.performClick()
        row(info.binding.rvLike, 1).performClick()
        val d2 = next(d, ComicDetailActivity::class.java)
        val comments2 = frag<ComicDetailCommentFragment>(d2).binding
        waitFor { comments2.groupNotData.isVisible }
        assertFalse(comments2.sv2.isVisible)

        // Declining the login left nothing behind: the reader opened next reads its own comic.
        val read = read(d2, "2", "201")
        assertEquals("第1话 开张", read.chapterTitle)
        assertEquals(2, read.catalogDialog.getPositionById("203"))
    }

    @Test
    fun readingScrollsPreloadsJumpsSavesHistoryAndResumes() {
        // Chapter 103 is already bought, so the catalog jump below opens it without the buy
        // dialog.
        server.account(phone).bought.add("103")
        val main = launch(MainActivity::class.java)
        login()
        val d = detail(main, "1")
        val chapters = frag<ComicDetailChapterFragment>(d).binding.sv0
        waitFor { chapters.adapter?.itemCount == 4 && d.binding.include.tvTitle.text.isNotEmpty() }
        d.binding.tl.getTabAt(1)!!.view.performClick()
        row(chapters, 0).performClick()
        val read = reader(d)
        waitFor { read.positionMap.size == 2 }
        assertEquals("第1话 启程", read.chapterTitle)
        // Chapter 101 takes 5 items, so 102 starts at 5.
        assertEquals(mapOf("101" to 0, "102" to 5), read.positionMap)

        // Scrolling into the next chapter shows it, preloads the one after and saves the history.
        repeat(10) { if (read.chapterTitle == "第1话 启程") tap(read.binding.rv, 0.9f) }
        assertEquals("第2话 星港", read.chapterTitle)
        waitFor { read.positionMap.size == 3 }
        assertEquals(10, read.positionMap["103"])
        // The history is written to Room in the background, so this waits for it.
        waitFor { room { it.getComicHistoryById(comicId = 1) }?.chapterId == "102" }
        assertEquals("第2话 星港", room { it.getComicHistoryById(comicId = 1) }!!.chapterName)
        // Stored as "comicId/chapterId".
        assertEquals("1/102", SharedPreferencesUtils.get<String>("lastRead"))

        // The catalog jumps to a chapter; the one before it is preloaded in front.
        pick(read, 2)
        waitFor { read.chapterTitle == "第3话 风暴" && read.positionMap.size == 2 }
        // A jump rebuilds the list, keeping only the target and the chapter before it.
        assertEquals(mapOf("102" to 0, "103" to 5), read.positionMap)
        waitFor { room { it.getComicHistoryById(comicId = 1) }?.chapterId == "103" }

        // Next time the book opens where it was left.
        read.finish()
        d.finish()
        // Opening the book again with no chapter given resumes the last one read.
        EventUtils.post(OpenBookEvent(Bundle().apply { putString("comicId", "1") }, null, 0f, 0f))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("第3话 风暴", reader(main).chapterTitle)
    }

    @Test
    fun readerPanelTapZonesProgressBarAndBrightness() {
        val main = launch(MainActivity::class.java)
        login()
        var read = read(main, "1", "101")
        waitFor { read.positionMap.size == 2 }
        settle()
        val rv = read.binding.rv
        val c = read.binding.controller
        // The top of item 0 tells how far the list has scrolled.
        val top = { read.linearLayoutManager.findViewByPosition(0)!!.top }

        // The bottom third scrolls down by two thirds of the screen, the top third back up, the
        // middle opens and closes the panel.
        tap(rv, 0.9f)
        // Two thirds of the screen height: for example, 1920 gives -1280.
        assertEquals(-(Constant.screenHeight / 3f * 2).toInt(), top())
        tap(rv, 0.1f)
        assertEquals(0, top())
        tap(rv, 0.5f)
        assertTrue(read.isOpenPanel)
        // An open panel clears the full-screen flag.
        assertEquals(0, read.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        tap(rv, 0.5f)
        assertFalse(read.isOpenPanel)

        // Read on into the next chapter: the progress bar then jumps within that one.
        repeat(10) { if (read.chapterTitle != "第2话 星港") tap(rv, 0.9f) }
        c.ivProgressRate.performClick()
        val shown = { read.linearLayoutManager.run { findFirstVisibleItemPosition()..findLastVisibleItemPosition() }
            .mapNotNull { read.items()[it]?.run { id to position } } }
        // The bar only spans the current chapter. Dragging past its end lands on page 3 of 102,
        // with nothing from another chapter in view.
        drag(c.sbProgress, c.sbProgress.width * 2f)
        assertTrue(("102" to 3) in shown() && shown().all { it.first == "102" })
        drag(c.sbProgress, -c.sbProgress.width.toFloat())
        assertEquals("102" to 0, shown()[0])
        // Item 5, the first page of 102, sits at the very top.
        assertEquals(0, read.linearLayoutManager.findViewByPosition(5)!!.top)
        assertEquals("第2话 星港", read.chapterTitle)

        // Manual brightness and night mode are applied, and the next reader applies them again.
        c.ivBrightness.performClick()
        drag(c.sbBrightness, c.sbBrightness.width * 2f)
        assertEquals(1f, read.window.attributes.screenBrightness)
        // Moving the bar turns automatic brightness off.
        assertFalse(c.swAutoBrightness.isChecked)
        c.swNightBrightness.performClick()
        read.finish()
        read = read(main, "1", "101")
        // The restored settings are applied some time after opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1f, read.window.attributes.screenBrightness)
        assertTrue(read.binding.controller.swNightBrightness.isChecked)
        assertEquals(1f, read.binding.vNight.alpha)

        // Back to automatic: the system's brightness, remembered too; off again: the saved level.
        read.binding.controller.swAutoBrightness.performClick()
        // The system level, 0–255, is scaled to 0–1, so 255 gives 1f.
        assertEquals(BrightnessUtils.getScreenBrightness(read) / 255f, read.window.attributes.screenBrightness)
        // Switching to automatic saves brightnessMode 0.
        assertEquals(0, SharedPreferencesUtils.get<Int>("brightnessMode"))
        read.binding.controller.swAutoBrightness.performClick()
        assertEquals(1f, read.window.attributes.screenBrightness)
    }

    @Test
    fun commentsLoadSendRefuseEmptyAndComeBackOnFailure() {
        login()
        // Sent before the page opens, so the list starts with two comments.
        Api.call<Any>("comment/send", mapOf("comic_id" to "1", "content" to "第二条"), true, object : TypeToken<Bean<Any>>() {}.type)
        // Without the main screen, nothing renews the token once the server lets it expire.
        val d = launch(ComicDetailActivity::class.java, Intent().putExtra("comicDetailPageId", "1"))
        val f = frag<ComicDetailCommentFragment>(d).binding
        d.binding.tl.getTabAt(2)!!.view.performClick()
        waitFor { f.sv2.adapter!!.itemCount == 2 }
        assertEquals(listOf("第二条", "画风好棒！"), texts(f.sv2).filter { it == "第二条" || it == "画风好棒！" })
        // Baseline for the sends that succeed.
        val n = server.comments().size

        // Blank text sends nothing.
        f.etComment.setText("   ")
        f.tvSend.performClick()
        idle()
        assertEquals(n, server.comments().size)
        // Each reply is handled before the next send (the toast tells the sent one).
        val sent = { ShadowToast.getTextOfLatestToast() == d.getString(R.string.comment_send_success) }
        f.etComment.setText("好看")
        f.tvSend.performClick()
        waitFor(sent)
        assertEquals("1" to "好看", server.comments().last().let { it.comicId to it.content })
        // A sent comment clears the box.
        assertEquals("", f.etComment.text.toString())
        // With the token expired the send fails, and the box gets its text back.
        server.expireToken(Constant.token)
        f.etComment.setText("再来一条")
        f.tvSend.performClick()
        waitFor { f.etComment.text.toString() == "再来一条" }

        // The reader's comment box, for the chapter jumped to.
        login()
        val read = read(d, "1", "101")
        pick(read, 1)
        waitFor { read.chapterTitle == "第2话 星港" }
        val c = read.binding.controller
        c.tvSend.performClick()
        settle(1000) // the send button rests a second after each tap
        c.etComment.setText("这一话精彩")
        c.tvSend.performClick()
        waitFor(sent)
        assertEquals("102" to "这一话精彩", server.comments().last().let { it.chapterId to it.content })
        assertEquals("", c.etComment.text.toString())
        server.expireToken(Constant.token)
        settle(1000)
        c.etComment.setText("再说一句")
        c.tvSend.performClick()
        waitFor { c.etComment.text.toString() == "再说一句" }
        // Only the two sends that succeeded reached the server.
        assertEquals(n + 2, server.comments().size)

        // A send that gets no reply at all gives the text back too, in both boxes.
        server.stop()
        settle(1000)
        c.etComment.setText("断网了")
        c.tvSend.performClick()
        // The box empties at once on send and is filled again when no reply comes.
        assertEquals("", c.etComment.text.toString())
        waitFor { c.etComment.text.toString() == "断网了" }
        f.etComment.setText("没有网")
        f.tvSend.performClick()
        assertEquals("", f.etComment.text.toString())
        waitFor { f.etComment.text.toString() == "没有网" }
    }

    @Test
    fun lockedChapterAsksToLogInBuysAutomaticallyOrOffersTheBuyDialog() {
        val main = launch(MainActivity::class.java)
        var read = read(main, "1", "102")
        // A guest going on past chapter 102 is asked to log in and stays on chapter 2.
        read.binding.controller.ivNext.performClick()
        idle()
        assertEquals("后续章节需要登录才能观看，客官快去登录吧。", dialogTexts(read)[0])
        assertEquals("第2话 星港", read.chapterTitle)
        read.finish()

        // Auto-buy on and enough coins: bought, shown, coins taken.
        server.account(phone).apply { autoBuy = 1; score = 100; taskDays["1"] = today() }
        login()
        read = read(main, "1", "102")
        pick(read, 2)
        waitFor { read.chapterTitle == "第3话 风暴" && read.items().count { it?.id == "103" } == 4 }
        // Chapter 103 costs 30 coins: 100 - 30 = 70.
        assertEquals(70, server.account(phone).score)
        waitFor { Constant.user?.score == 70 }
        read.finish()

        // Otherwise next opens the buy dialog: pay items, an ad that unlocks only when watched
        // through, open VIP, and auto-buy, after which next buys the chapter.
        server.account(phone).apply { autoBuy = 0; score = 0; bought.clear() }
        login()
        read = read(main, "1", "102")
        read.binding.controller.ivNext.performClick()
        waitFor { read.shownDialog<ReadBuyDialog>() != null }
        var buy = read.shownDialog<ReadBuyDialog>()!!.binding
        assertEquals(listOf("100金币", "600金币"), texts(buy.rv).filter { it.endsWith("金币") })
        // Without a watched-through ad, the unlock buys nothing.
        buy.tvUnlock.performClick()
        idle()
        assertFalse("103" in server.account(phone).bought)
        // The next reward ad counts as watched to the end.
        GMRewardAd.rewardNext = true
        buy.tvUnlock.performClick()
        waitFor { read.chapterTitle == "第3话 风暴" && read.items().count { it?.id == "103" } == 4 }
        assertTrue("103" in server.account(phone).bought)
        // 100 coins paid by H5 are picked up when the reader comes back from the pay page.
        buy.tvOpenVip.performClick()
        waitFor { read.shownDialog<PayDialog>() != null }
        // Row 2 is the web channel, so paying opens the web page.
        read.shownDialog<PayDialog>()!!.binding.apply { row(rv, 2).performClick(); tvPay.performClick() }
        next(read, WebViewActivity::class.java).finish()
        // Marked paid before the reader comes back, since the check runs on its return.
        assertTrue(server.markPaid(server.lastOrderId()))
        comeBack(read)
        waitFor { Constant.user?.score == 100 }
        read.binding.controller.ivNext.performClick()
        waitFor { read.shownDialog<ReadBuyDialog>() != null }
        buy = read.shownDialog<ReadBuyDialog>()!!.binding
        buy.tvAutoBuy.performClick()
        waitFor { Constant.user?.auto_buy == 1 }
        read.binding.controller.ivNext.performClick()
        // With auto-buy on, next buys 104 for 30 coins: 100 - 30 = 70.
        waitFor { read.chapterTitle == "第4话 归途" && read.items().count { it?.id == "104" } == 4 }
        assertEquals(70, server.account(phone).score)
    }

    @Test
    fun shelfListsHistoryNewestFirstResumesAndEmptiesAfterClearCache() {
        val main = launch(MainActivity::class.java)
        val uid = login().id.toString()
        room {
            it.insert(ComicEntity(1, "星海旅人", null, uid, "102", "第2话 星港", 0, 5, 1000L))
            // Comic 2 has the larger last value (2000 against 1000) and is listed first.
            it.insert(ComicEntity(2, "猫咪料理店", null, uid, "202", "第2话 味噌汤", 0, 4, 2000L))
        }
        // Bottom-bar position 1 is the shelf.
        main.binding.cbn.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        val shelf = frag<ShelfFragment>(main).binding
        waitFor { shelf.rv.adapter!!.itemCount == 2 }
        idle()
        assertEquals(listOf("猫咪料理店", "读到：第2话 味噌汤", "星海旅人", "读到：第2话 星港"), texts(shelf.rv))
        // Row 1 is the second book, which resumes at its saved chapter 102.
        row(shelf.rv, 1).performClick()
        reader(main).let { assertEquals("第2话 星港", it.chapterTitle); it.finish() }

        val setting = launch(SettingActivity::class.java)
        // The cache size is measured in the background, so this waits for it.
        waitFor { setting.cacheSize > 0 }
        setting.binding.tvClearCache.performClick()
        idle()
        (setting.shownDialog<FastDialogFragment<*>>()!!.binding as DialogTitleTwoButtonBinding).tvLeft.performClick()
        waitFor { shelf.tvEmpty.isVisible }
        assertEquals(0, shelf.rv.adapter!!.itemCount)
    }
}
