package com.ixrolio.comic

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ixrolio.comic.constant.AdConstant
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.DialogCouponBinding
import com.ixrolio.comic.databinding.DialogDelayCouponBinding
import com.ixrolio.comic.databinding.DialogMainAdBinding
import com.ixrolio.comic.databinding.DialogMainQuitBinding
import com.ixrolio.comic.databinding.DialogTitleOneButtonBinding
import com.ixrolio.comic.mvvm.model.bean.Task
import com.ixrolio.comic.mvvm.view.activity.*
import com.ixrolio.comic.mvvm.view.fragment.HomeFragment
import com.ixrolio.comic.mvvm.view.fragment.MyFragment
import com.ixrolio.comic.mvvm.view.fragment.ShelfFragment
import com.ixrolio.comic.mvvm.view.utils.ShortcutUtils
import com.ixrolio.comic.mvvm.view.utils.TaskUtils
import com.melvitix.tools.base.BaseDialogFragment
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 14 (mine page), 19 (coupons), 20 (tasks, sign-in), 21 (ads), 22 (other screens), 23 (shortcuts). */
class OtherJobsTest : AppTest() {
    private val phone = "13800000000"
    /**
     * A getter, so each use reads the server account as it is then.
     */
    private val name get() = server.account(phone).username

    private fun tab(main: MainActivity, i: Int) {
        main.binding.cbn.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        idle()
    }

    /**
     * Fails unless exactly one fragment of type F is attached.
     */
    private inline fun <reified F> MainActivity.fragment(): F = supportFragmentManager.fragments.filterIsInstance<F>().single()

    /**
     * Clicks the holder at adapter position [i]; fails if it is not laid out.
     */
    private fun RecyclerView.click(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView.performClick().also { idle() }

    /**
     * Takes the next started intent off the queue; null if there is none.
     */
    private fun started(from: Activity) = shadowOf(from).nextStartedActivity?.component?.className

    /**
     * Only resumed dialogs count, so a dismissed one still attached is not returned.
     */
    private inline fun <reified B : ViewBinding> FragmentActivity.dialog(): B? = supportFragmentManager.fragments
        .filter { it is BaseDialogFragment<*> && it.isResumed }.map { (it as BaseDialogFragment<*>).binding }.filterIsInstance<B>().lastOrNull()

    /**
     * The reader on comic 1, chapter 101 by default.
     */
    private fun reader(chapter: String = "101") =
        launch(ComicReadActivity::class.java, Intent().putExtra("comicId", "1").putExtra("chapterId", chapter))

    /**
     * Logs in, then posts event 103 with "PASSWORD"; the coupon dialogs below appear after it.
     */
    private fun loginWithEvent() {
        login()
        EventUtils.post(BaseEvent(103, "PASSWORD"))
    }

    /**
     * Text of the amount label inside a coupon float.
     */
    private fun amount(v: View) = v.findViewById<TextView>(R.id.tv_amount)!!.text.toString()

    @Test
    fun minePageHeadersMenuEntriesAndMessageBadge() {
        val main = launch(MainActivity::class.java)
        tab(main, 3)
        val my = main.fragment<MyFragment>()
        val b = my.binding
        // As a guest only the login text shows in the header.
        assertTrue(b.tvLogin.isShown)
        assertFalse(b.tvNickName.isShown || b.tvSignIn.isShown)
        // guest: the wallet asks for login, the service and teenager pages do not
        b.rv.click(0)
        assertEquals(LoginSmsActivity::class.java.name, started(main))
        b.rv.click(5)
        assertEquals(ServiceActivity::class.java.name, started(main))

        login()
        // The header shows the server account's name and ID 10001.
        assertEquals(listOf(name, "ID: 10001", "签到"), listOf(b.tvNickName, b.tvId, b.tvSignIn).map { it.text.toString() })
        assertTrue(b.tvSignIn.isShown && !b.tvLogin.isShown)
        // Leaving the tab and coming back reloads the menu; "2" is the unread-message badge.
        tab(main, 0)
        tab(main, 3)
        waitUntil { texts(b.rv).contains("2") }
        assertEquals(listOf("我的钱包", "消息中心", "2", "隐私模式", "设置", "意见反馈", "在线客服", "作者分佣", "青少年模式"), texts(b.rv))
        // Marking the messages read on the server removes the badge after the next reload.
        server.account(phone).messages.forEach { it.read = true }
        tab(main, 0)
        tab(main, 3)
        waitUntil { !texts(b.rv).contains("2") }
        val screens = listOf(WalletActivity::class.java, MessageActivity::class.java, PrivacyActivity::class.java,
            SettingActivity::class.java, FaceBackActivity::class.java, ServiceActivity::class.java,
            AuthorCommissionActivity::class.java, TeenagerActivity::class.java)
        // Menu positions 0 to 7 in order; each click's started page is taken off the queue right
        // away.
        assertEquals(screens.map { it.name }, (0..7).map { b.rv.click(it); started(main) })
        val header = listOf(b.tvSignIn, b.vBgComicVip, b.ivAvatar).map { it.performClick(); started(main) }
        assertEquals(listOf(WelfareActivity::class.java, VipActivity::class.java, SettingEditActivity::class.java).map { it.name }, header)
    }

    @Test
    fun couponDialogsOnLoginFloatForNonVipAndReceiveInReader() {
        val main = launch(MainActivity::class.java)
        loginWithEvent()
        waitUntil { main.dialog<DialogCouponBinding>() != null && main.binding.floatCoupon.isVisible }
        val coupon = main.dialog<DialogCouponBinding>()!!
        // The first coupon is 5, and its countdown reads 23 or 24 hours and moves after two
        // seconds of looper time.
        assertEquals("5", coupon.price.text.toString())
        val left = coupon.countDown.text.toString()
        assertTrue(left, left.matches(Regex("2[34]:\\d\\d:\\d\\d")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNotEquals(left, coupon.countDown.text.toString())
        coupon.ivClose.performClick()
        idle()
        assertNull(main.dialog<DialogCouponBinding>())
        // After closing, the float still shows the same amount.
        assertEquals("5元", amount(main.binding.floatCoupon))

        val reader = reader()
        waitUntil { reader.binding.floatCoupon.isVisible }
        // Receiving in the reader gets template 2, so the float shows 10 and the server holds
        // templates 1 and 2.
        reader.binding.floatCoupon.findViewById<View>(R.id.ll_coupon)!!.performClick()
        waitUntil { amount(reader.binding.floatCoupon) == "10元" }
        assertEquals(listOf(1, 2), server.account(phone).coupons.map { it.templateId })

        // a VIP user: the next coupon (type 1) still comes, the float is hidden
        server.account(phone).apply { coupons.removeIf { it.templateId == 2 }; vipUntil = System.currentTimeMillis() + 86_400_000L }
        loginWithEvent()
        waitUntil { main.dialog<DialogDelayCouponBinding>() != null && !main.binding.floatCoupon.isVisible }
        // The VIP user gets the delayed-coupon dialog with 10, while the float stays hidden.
        assertEquals("10", main.dialog<DialogDelayCouponBinding>()!!.price.text.toString())
    }

    @Test
    fun readAndCommentTasksFinishOnServerAndSignInMarksToday() {
        // Cleared so the wait below sees the list loaded after this login.
        Constant.taskList = null
        login()
        val main = launch(MainActivity::class.java)
        waitUntil { Constant.taskList != null }
        tab(main, 3)
        main.fragment<MyFragment>().binding.tvSignIn.performClick()
        val welfare = next(main, WelfareActivity::class.java)
        // States are the texts ending in 完成; four tasks, all undone at first.
        val states = { texts(welfare.binding.rv).filter { it.endsWith("完成") } }
        waitUntil { states().size == 4 }
        assertEquals(List(4) { "未完成" }, states())
        assertEquals(listOf("我的金币：0", "签到"), listOf(welfare.binding.tvScore, welfare.binding.tvSign).map { it.text.toString() })

        val reader = reader()
        // Opening the reader finishes the first task, after which readTask returns false.
        waitUntil { states()[0] == "已完成" && !TaskUtils.readTask() }
        idle()
        reader.binding.controller.etComment.setText("好看")
        reader.binding.controller.tvSend.performClick()
        // Sending a comment finishes the third task.
        waitUntil { states()[2] == "已完成" && !TaskUtils.commentTask() }
        assertEquals(listOf("已完成", "未完成", "已完成", "未完成"), states())
        assertEquals("好看", server.comments().last().content)
        // The server records a day for tasks "1" and "3" only.
        assertEquals(setOf("1", "3"), server.account(phone).taskDays.keys)

        welfare.binding.tvSign.performClick()
        waitUntil { !welfare.binding.tvSign.isEnabled }
        // Signing in adds 25 coins and disables the button.
        assertEquals(listOf("我的金币：25", "已签到"), listOf(welfare.binding.tvScore, welfare.binding.tvSign).map { it.text.toString() })
        assertEquals(1, Constant.user!!.todaySign)
    }

    @Test
    fun taskRulesReadTheLastMatchingTaskAndMissingOnesAsDone() {
        // Of the two entries for "3" the last one (complete_status 1) decides, so commentTask is
        // false; "1" undone makes readTask true.
        Constant.taskList = Task(listOf(Task.Item("1", complete_status = 0), Task.Item("3", complete_status = 0),
            Task.Item("3", complete_status = 1)))
        assertEquals(listOf(true, false, false), listOf(TaskUtils.readTask(), TaskUtils.followTask(), TaskUtils.commentTask()))
        // With no task list, readTask is false.
        Constant.taskList = null
        assertFalse(TaskUtils.readTask())
    }

    @Test
    fun startAdShelfInterstitialReaderDragViewAndQuitDialog() {
        AdConstant.interstitialShownMap.clear()
        login() // a user without coupons: the reader shows the ad, not the coupon float
        val main = launch(MainActivity::class.java)
        // The start-ad dialog appears; clicking its image opens comic detail and dismisses it.
        waitUntil { main.dialog<DialogMainAdBinding>() != null }
        main.dialog<DialogMainAdBinding>()!!.iv.performClick()
        idle()
        assertEquals(ComicDetailActivity::class.java.name, started(main))
        assertNull(main.dialog<DialogMainAdBinding>())

        tab(main, 1)
        // Opening the shelf tab records the shelf interstitial as shown.
        assertEquals(true, AdConstant.interstitialShownMap[AdConstant.shelfAd])
        assertTrue(main.fragment<ShelfFragment>().isVisible)

        val reader = reader()
        // The reader shows the drag view; its icon opens the VIP page and its close button hides
        // it.
        waitUntil { reader.binding.dragView.isVisible }
        reader.binding.dragView.findViewById<View>(R.id.iv_icon)!!.performClick()
        assertEquals(VipActivity::class.java.name, started(reader))
        reader.binding.dragView.findViewById<View>(R.id.tv_close)!!.performClick()
        assertFalse(reader.binding.dragView.isVisible)

        // Back shows a quit dialog instead of finishing; confirming finishes every activity, the
        // reader too.
        @Suppress("DEPRECATION") main.onBackPressed()
        waitUntil { main.dialog<DialogMainQuitBinding>() != null }
        assertFalse(main.isFinishing)
        main.dialog<DialogMainQuitBinding>()!!.tvLeft.performClick()
        assertTrue(main.isFinishing && reader.isFinishing)
    }

    @Test
    fun otherScreensFromTheirEntries() {
        login()
        val main = launch(MainActivity::class.java)
        val home = main.fragment<HomeFragment>()
        waitUntil { home.binding.rv.findViewHolderForAdapterPosition(1) != null }
        // Item 1 of the home list holds a nested list; its first entry opens the leaderboard.
        home.binding.rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.rv)!!.click(0)
        val board = next(main, LeaderboardActivity::class.java)
        waitUntil { board.binding.rv.childCount == 3 }
        // Each row gives two texts, and the even indexes are the titles; row 1 opens detail for
        // comic "1".
        assertEquals(listOf("剑与月光", "星海旅人", "猫咪料理店"), texts(board.binding.rv).filterIndexed { i, _ -> i % 2 == 0 })
        board.binding.rv.click(1)
        assertEquals("1", shadowOf(board).nextStartedActivity.getStringExtra("comicDetailPageId"))
        board.finish()

        tab(main, 3)
        val menu = main.fragment<MyFragment>().binding.rv
        menu.click(1)
        val messages = next(main, MessageActivity::class.java)
        waitUntil { texts(messages.binding.vp2).contains("欢迎") }
        // Page 1 holds the comment replies; switched without animation so one idle is enough.
        messages.binding.vp2.setCurrentItem(1, false)
        idle()
        assertEquals(listOf("系统消息", "评论回复"), texts(messages.binding.tl))
        assertTrue(texts(messages.binding.vp2).contains("有读者回复了你的评论。"))
        // Clearing also empties the server account's messages.
        messages.binding.ivClear.performClick()
        waitUntil { texts(messages.binding.vp2).contains("暂无消息") }
        assertTrue(server.account(phone).messages.isEmpty())
        messages.finish()

        menu.click(4)
        val feedback = next(main, FaceBackActivity::class.java)
        feedback.binding.tvSubmit.performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        // The content reaches the server trimmed and the contact as typed.
        feedback.binding.etContent.setText(" 希望多更新 ")
        feedback.binding.etContact.setText("qq123")
        feedback.binding.tvSubmit.performClick()
        waitUntil { feedback.isFinishing }
        assertEquals(listOf("希望多更新", "qq123"), server.feedbacks().single().let { listOf(it.content, it.contact) })

        menu.click(5)
        next(main, ServiceActivity::class.java).finish()
        menu.click(6)
        val author = next(main, AuthorCommissionActivity::class.java)
        assertEquals(listOf(name, "ID:10001"), listOf(author.binding.tvNickName, author.binding.tvId).map { it.text.toString() })
        author.binding.tvNowWithdraw.performClick()
        idle()
        // With no commission, withdraw only shows a one-button notice, which its button closes.
        assertEquals("您暂无佣金可以提现", author.dialog<DialogTitleOneButtonBinding>()!!.title.text.toString())
        author.dialog<DialogTitleOneButtonBinding>()!!.tvBt.performClick()
        idle()
        assertNull(author.dialog<DialogTitleOneButtonBinding>())
        author.finish()

        menu.click(3)
        val setting = next(main, SettingActivity::class.java)
        setting.binding.vBgAvatar.performClick()
        val profile = next(setting, SettingEditActivity::class.java)
        assertEquals(listOf(name, "10001"), listOf(profile.binding.tvNickName, profile.binding.tvId).map { it.text.toString() })
        profile.finish()
        setting.binding.tvSafe.performClick()
        val safe = next(setting, SafeActivity::class.java)
        assertEquals(phone, safe.binding.tvMobile.text.toString())
        safe.binding.tvChangeMobile.performClick()
        val change = next(safe, ChangeMobileHintActivity::class.java)
        waitUntil { change.binding.tvCurrentTitle.text.isNotEmpty() }
        assertEquals(listOf("你的手机号 $phone 已被下方账号绑定：", name, "10001", "会员状态：无"),
            listOf(change.binding.tvPhoneNumber, change.binding.tvOldTitle, change.binding.tvId, change.binding.tvVipTime).map { it.text.toString() })
        // the shown mobile is this account's own: the server refuses with 2019; the other two buttons leave
        change.binding.tvChangeBind.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "该手机号已绑定当前账号" }
        change.binding.tvNotChangeBind.performClick()
        assertTrue(change.isFinishing && safe.isFinishing)
        // Opened directly, the back button still finishes the page.
        launch(ChangeMobileHintActivity::class.java).apply { binding.backOff.performClick(); assertTrue(isFinishing) }
        setting.binding.tvAbout.performClick()
        val about = next(setting, AboutUsActivity::class.java)
        // Three clickable spans; the second opens the privacy page under the server base URL.
        assertEquals(listOf("V6.6.1", "《用户协议》《隐私政策》《充值协议》"), listOf(about.binding.tvVersion, about.binding.tvAgreement).map { it.text.toString() })
        val links = (about.binding.tvAgreement.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(3, links.size)
        links[1].onClick(about.binding.tvAgreement)
        val web = next(about, WebViewActivity::class.java)
        assertEquals(main.getString(R.string.privacy_policy), web.binding.include.tvTitle.text.toString())
        assertEquals(Constant.baseUrl + "page/privacy", shadowOf(web.binding.webView).lastLoadedUrl)
    }

    @Test
    fun shortcutsPublishedWithoutDuplicatesAndLauncherOpensApp() {
        val main = launch(MainActivity::class.java)
        val manager = main.getSystemService(ShortcutManager::class.java)!!
        val ids = { manager.dynamicShortcuts.map { it.id }.sorted() }
        // published by the launcher activity's start; publishing again adds no duplicates
        assertEquals(listOf("uninstall_1", "uninstall_2", "uninstall_3", "uninstall_4"), ids())
        ShortcutUtils.initShortcut(main)
        assertEquals(listOf("uninstall_1", "uninstall_2", "uninstall_3", "uninstall_4"), ids())
        // With 1, uninstall_1 gives way to id "2", the gift entry; the other three stay.
        ShortcutUtils.initShortcut(main, 1)
        assertEquals(listOf("2", "uninstall_2", "uninstall_3", "uninstall_4"), ids())
        val gift = manager.dynamicShortcuts.single { it.id == "2" }
        assertEquals("领取新人礼包", gift.shortLabel!!.toString())
        ShortcutUtils.removeAll(main)
        assertTrue(ids().isEmpty())

        // The gift shortcut's intent opens ShortcutLauncher, which starts MainActivity and
        // finishes.
        val launcher = launch(ShortcutLauncher::class.java, gift.intent)
        assertEquals(MainActivity::class.java.name, started(launcher))
        assertTrue(launcher.isFinishing)
    }
}
