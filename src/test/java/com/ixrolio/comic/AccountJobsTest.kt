/*
 * Drives the account features end to end against the in-process stub server: one-key and QQ login,
 * access-token refresh and forced logout, the settings page, privacy mode and teenager mode. Each
 * test launches activities through AppTest and taps their bound views. It then waits on Constant,
 * the stored user, the server's account record or the latest toast. The helpers find the newest
 * dialog of a binding type, run database calls on the IO dispatcher, and make the logged-in user
 * VIP on both the server and the app. Constant.adStatus outlives a test, so the settings test
 * turns the ad switch back on before it ends.
 */
package com.ixrolio.comic

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.ixrolio.comic.constant.AdConstant
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.DialogTeenagerBinding
import com.ixrolio.comic.databinding.DialogTitleOneButtonBinding
import com.ixrolio.comic.databinding.DialogTitleTwoButtonBinding
import com.ixrolio.comic.mvvm.room.ComicEntity
import com.ixrolio.comic.mvvm.room.DatabaseManager
import com.ixrolio.comic.mvvm.view.activity.AuthorCommissionActivity
import com.ixrolio.comic.mvvm.view.activity.LoginSmsActivity
import com.ixrolio.comic.mvvm.view.activity.MainActivity
import com.ixrolio.comic.mvvm.view.activity.PrivacyActivity
import com.ixrolio.comic.mvvm.view.activity.PrivacyCloseActivity
import com.ixrolio.comic.mvvm.view.activity.PrivacySetPasswordActivity
import com.ixrolio.comic.mvvm.view.activity.QQEntryActivity
import com.ixrolio.comic.mvvm.view.activity.SettingActivity
import com.ixrolio.comic.mvvm.view.activity.TeenagerActivity
import com.ixrolio.comic.mvvm.view.activity.TeenagerPasswordReconfirmActivity
import com.ixrolio.comic.mvvm.view.activity.VipActivity
import com.ixrolio.comic.mvvm.view.utils.ShanYanUtil
import com.ixrolio.comic.mvvm.view.utils.TeenagerUtil
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.melvitix.tools.base.BaseDialogFragment
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.SharedPreferencesUtils
import com.tencent.tauth.Tencent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 13 (one-key/QQ login, token refresh, logout), 15 (settings), 16 (privacy), 17 (teenager). */
class AccountJobsTest : AppTest() {
    /**
     * A getter, so each read returns the newest toast text; asserting right after a click checks
     * what that click showed.
     */
    private val toast get() = ShadowToast.getTextOfLatestToast()
    /**
     * The phone number of the account that AppTest.login uses by default; server.account(phone)
     * reads that account's record.
     */
    private val phone = "13800000000"
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val day = 86_400_000L

    /** The newest shown dialog of binding type [B]; null if none. */
    private inline fun <reified B : ViewBinding> FragmentActivity.dialogOf(): B? =
        supportFragmentManager.fragments.filterIsInstance<BaseDialogFragment<*>>()
            .mapNotNull { runCatching { it.binding }.getOrNull() as? B }.lastOrNull()

    /**
     * Runs the block on the IO dispatcher and blocks the test thread until it returns, so DAO
     * results can be asserted directly.
     */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Gives the server account VIP time one day ahead and posts event 111. It then waits until the
     * in-memory user reports isvip 10, so callers can assume the app already sees the VIP state.
     */
    private fun makeVip() {
        server.account(phone).vipUntil = System.currentTimeMillis() + day
        EventUtils.post(BaseEvent(111, null))
        waitUntil { Constant.user?.isvip == 10 }
    }

    @Test
    fun oneKeyAndQqLoginThroughServer() {
        // The one-key login will complete with a server-issued token for this number, so opening
        // the auth page logs that number in.
        OneKeyLoginManager.completeWith(server.oneKeyToken("13900000003"))
        val main = launch(MainActivity::class.java)
        ShanYanUtil.openLoginAuth(main)
        waitUntil { Constant.user != null }
        assertEquals("13900000003", Constant.user?.mobile)
        assertEquals(Constant.user?.id, server.account("13900000003").id)

        // Logging out and running the looper leaves no user for the second openLoginAuth, which
        // then leads to the SMS page.
        UserUtils.logout()
        idle()
        ShanYanUtil.openLoginAuth(main) // no one-key account now: the SMS page instead
        val sms = next(main, LoginSmsActivity::class.java)
        // Ticks the agreement box; the login forms refuse to proceed without it (see
        // LoginJobsTest).
        sms.binding.ivCheck.performClick()
        sms.binding.tvQqLogin.performClick()
        // Tencent has not been primed yet, so the QQ entry page finishes at once and no user is
        // set.
        val noQq = next(sms, QQEntryActivity::class.java)
        assertTrue(noQq.isFinishing)
        assertNull(Constant.user)

        // Now the QQ login completes with the server's token for this open id, so the same tap
        // logs in and closes the SMS page.
        Tencent.completeWith(server.qqToken("qq-open-1"))
        sms.binding.tvQqLogin.performClick()
        next(sms, QQEntryActivity::class.java)
        waitUntil { sms.isFinishing }
        // A QQ account's username gets this prefix, and the user held in memory must equal the one
        // UserUtils stored.
        assertTrue(Constant.user!!.username!!.startsWith("QQ用户"))
        assertEquals(Constant.user, UserUtils.getUserInfo())
    }

    @Test
    fun staleTokenIsRefreshedAndBadRefreshTokenLogsOut() {
        val old = login().access_token!!
        // The server now rejects the current token with 401, which the app answers by refreshing
        // it.
        server.expireToken(old)
        launch(MainActivity::class.java) // its start requests answer 401
        // Both conditions are needed: the token must have changed, and the stored user must carry
        // the new one, not only the in-memory copy.
        waitUntil { Constant.token != old && UserUtils.getUserInfo()?.access_token == Constant.token }
        assertEquals(phone, Constant.user?.mobile)

        // A refresh token the server does not know, so the next refresh fails.
        Constant.user!!.refresh_token = "rt-unknown"
        server.expireToken(Constant.token)
        // Posting event 111 makes the app call the server again; the 401 and the failed refresh
        // end in a logout that clears the token and the stored user.
        EventUtils.post(BaseEvent(111, null))
        waitUntil { Constant.user == null }
        assertEquals("", Constant.token)
        assertNull(UserUtils.getUserInfo())
    }

    @Test
    fun settingsProfileAutoBuyAdSwitchClearCacheLogout() {
        val user = login()
        val dao = DatabaseManager.getDB().comicDao
        // Two history rows for this user give the cache size something to count and the
        // clear-cache step something to delete.
        io { dao.insertAll(mutableListOf(ComicEntity(1, "星海旅人", uid = user.id), ComicEntity(2, "猫咪料理店", uid = user.id))) }
        SharedPreferencesUtils.put("searchHistory", "星海")
        launch(MainActivity::class.java)
        // MainActivity's start sets the ad status to 1 for this user before the settings page
        // reads it.
        waitUntil { Constant.adStatus == 1 }
        val s = launch(SettingActivity::class.java)
        val b = s.binding
        assertEquals(listOf(user.username, user.idnumber), listOf(b.tvNickName.text.toString(), b.tvId.text.toString()))
        waitUntil { b.tvCacheSize.text.endsWith("KB") }
        // The rows and the search history make the size above zero.
        assertFalse(b.tvCacheSize.text.toString() == "0KB")

        // The auto-buy switch updates both the in-memory user and the server account.
        b.sSwitch.performClick()
        waitUntil { Constant.user?.auto_buy == 1 }
        assertEquals(1, server.account(phone).autoBuy)
        assertTrue(b.sSwitch.isChecked)
        assertTrue(b.adSwitch.isChecked)
        b.adSwitch.performClick()
        // The ad switch is stored per user in the ad table with status 0 when turned off.
        waitUntil { io { DatabaseManager.getDB().adDao.getAdStatusById(user.id!!) }?.status == 0 }

        b.tvClearCache.performClick()
        idle()
        // Clearing the cache asks for confirmation in a two-button dialog; its left button
        // confirms.
        s.dialogOf<DialogTitleTwoButtonBinding>()!!.tvLeft.performClick()
        waitUntil { b.tvCacheSize.text.toString() == "0KB" }
        assertTrue(io { dao.getComicHistory(user.id!!) }.isEmpty())
        assertNull(SharedPreferencesUtils.get<String>("searchHistory"))
        // With nothing left, a second tap only answers with a toast.
        b.tvClearCache.performClick()
        assertEquals("已经很干净了~", toast)

        // Logout uses the same confirm dialog; confirming closes the settings page and drops the
        // user from memory and storage.
        b.tvLogout.performClick()
        idle()
        s.dialogOf<DialogTitleTwoButtonBinding>()!!.tvLeft.performClick()
        waitUntil { s.isFinishing }
        assertNull(Constant.user)
        assertNull(UserUtils.getUserInfo())
        // With no user, the ad status reads 1 again.
        waitUntil { Constant.adStatus == 1 }

        login() // the ad switch is read back for this user at start
        waitUntil { Constant.adStatus == 0 }
        val adSwitch = launch(SettingActivity::class.java).binding.adSwitch
        assertFalse(adSwitch.isChecked)
        adSwitch.performClick() // back on (Constant.adStatus is shared by later tests)
        assertEquals(1, Constant.adStatus)
    }

    /**
     * Byte counts use 1024 steps. 1536 / 1024 = 1.5KB. 1048576 = 1024 × 1024 is the first size
     * shown as 1MB. 2621440 / 1048576 = 2.5MB.
     */
    @Test
    fun cacheSizeTextInKbBelowOneMbElseMb() {
        val s = launch(SettingActivity::class.java)
        assertEquals(listOf("0KB", "1.5KB", "1MB", "2.5MB"), listOf(0L, 1536L, 1048576L, 2621440L).map { s.getSize(it) })
    }

    @Test
    fun privacyModeVipGateThenOnAndOffWithPassword() {
        login()
        launch(MainActivity::class.java)
        val p = launch(PrivacyActivity::class.java)
        // A non-VIP user gets the one-button gate dialog, whose button opens VipActivity.
        p.binding.tvOpen.performClick()
        idle()
        val gate = p.dialogOf<DialogTitleOneButtonBinding>()!!
        assertEquals("隐私模式仅对会员用户开放", gate.title.text.toString())
        gate.tvBt.performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(p).nextStartedActivity.component?.className)

        // Once the user is VIP, the page's title switches to the members' heading and the button
        // opens the set-password page.
        makeVip()
        waitUntil { p.binding.title.text.toString() == "会员专享 隐私模式" }
        p.binding.tvOpen.performClick()
        val on = next(p, PrivacySetPasswordActivity::class.java)
        // Three digits are refused before anything is sent; the password must have four.
        on.binding.et.text = "123"
        on.binding.tvOpen.performClick()
        assertEquals("请输入四位数的密码", toast)
        on.binding.et.text = "1234"
        on.binding.tvOpen.performClick()
        // Both conditions matter: the password page closes, and the privacy page's title reflects
        // the mode that the server now stores as 1.
        waitUntil { on.isFinishing && p.binding.title.text.toString() == "已开启" }
        assertEquals(1, server.account(phone).privacyMode)

        // The button now reads "close": it leads to the page that turns the mode off.
        assertEquals(p.getString(R.string.privacy_close), p.binding.tvOpen.text.toString())
        p.binding.tvOpen.performClick()
        val off = next(p, PrivacyCloseActivity::class.java)
        off.binding.etPassword.text = "4321"
        off.binding.tvOpen.performClick()
        // The wrong password's refusal arrives asynchronously, hence the wait instead of a direct
        // assert.
        waitUntil { toast == "密码错误" }
        off.binding.etPassword.text = "1234"
        off.binding.tvOpen.performClick()
        waitUntil { off.isFinishing && p.binding.title.text.toString() == "会员专享 隐私模式" }
        assertEquals(0, server.account(phone).privacyMode)
    }

    @Test
    fun teenagerModeFromStartupDialogOnAndOff() {
        val main = launch(MainActivity::class.java)
        // MainActivity shows the teenager dialog at startup; its open button leads to the password
        // page.
        main.dialogOf<DialogTeenagerBinding>()!!.tvOpenTeenager.performClick()
        val set = next(main, TeenagerActivity::class.java)
        set.binding.et.text = "1234"
        set.binding.tv.performClick()
        val again = next(set, TeenagerPasswordReconfirmActivity::class.java)
        // A reconfirmation that differs from the first entry is refused and leaves the mode off.
        again.binding.et.text = "1243"
        again.binding.tv.performClick()
        assertEquals("密码不一致", toast)
        assertFalse(TeenagerUtil.teenagerStatus)
        again.binding.et.text = "1234"
        again.binding.tv.performClick()
        // Matching entries turn the mode on and finish both password pages.
        idle()
        assertTrue(TeenagerUtil.teenagerStatus)
        assertTrue(again.isFinishing && set.isFinishing)

        // While the mode is on, the same TeenagerActivity asks for the password to turn it off,
        // and it clears the stored password.
        val off = launch(TeenagerActivity::class.java)
        off.binding.et.text = "0000"
        off.binding.tv.performClick()
        assertEquals("密码错误", toast)
        off.binding.et.text = "1234"
        off.binding.tv.performClick()
        assertFalse(TeenagerUtil.teenagerStatus)
        assertNull(TeenagerUtil.teenagerPassword)
        assertTrue(off.isFinishing)
    }

    @Test
    fun teenagerDialogOncePerDayAndNeverWhileOn() {
        // Each call launches a fresh MainActivity and reports whether the teenager dialog was
        // shown.
        val shown = { launch(MainActivity::class.java).dialogOf<DialogTeenagerBinding>() != null }
        assertTrue(shown())
        // A second launch on the same day shows no dialog.
        assertFalse(shown())
        // Backdating the last-shown time by one day (86,400,000 ms) makes the dialog due again.
        SharedPreferencesUtils.put("teenagerTime", System.currentTimeMillis() - day)
        assertTrue(shown())
        SharedPreferencesUtils.put("teenagerTime", System.currentTimeMillis() - day)
        // Even when due, the dialog stays hidden while teenager mode is on.
        TeenagerUtil.teenagerStatus = true
        assertFalse(shown())
    }

    @Test
    fun vipSetsDecideShelfAdAndSvipTag() {
        login()
        val tabs = launch(MainActivity::class.java).binding.cbn
        // Clears the record of interstitials shown, taps tab position 1 and reports whether the
        // shelf ad was tried.
        val shelfAdTried = {
            AdConstant.interstitialShownMap.clear()
            tabs.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            idle()
            AdConstant.interstitialShownMap[AdConstant.shelfAd] == true
        }
        val svipTag = { launch(AuthorCommissionActivity::class.java).binding.ivVipTag.visibility == View.VISIBLE }
        assertTrue(shelfAdTried())
        assertFalse(svipTag())
        // After makeVip (isvip 10) the shelf ad is skipped, yet the tag on the commission page
        // stays hidden.
        makeVip()
        assertFalse(shelfAdTried())
        assertFalse(svipTag())
        // Only with isvip 7 does that page show the tag.
        Constant.user!!.isvip = 7
        assertTrue(svipTag())
    }
}
