/*
 * Tests buying VIP packages and coins through the VIP tab, the VIP page and the wallet page. It
 * covers the cashier dialog's channel list, the orders these create on the stub server and how
 * each channel's payment result is handled. The pay helper opens the dialog, picks a channel and
 * waits until the server records a new order. The test then settles the order by calling
 * server.markPaid or by replaying the payment plugin's or WeChat's answer. Paid results must
 * update Constant.user and the page's state text, and unpaid or cancelled ones must leave them
 * unchanged.
 */
package com.ixrolio.comic

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.mvvm.view.activity.LoginSmsActivity
import com.ixrolio.comic.mvvm.view.activity.MainActivity
import com.ixrolio.comic.mvvm.view.activity.VipActivity
import com.ixrolio.comic.mvvm.view.activity.WalletActivity
import com.ixrolio.comic.mvvm.view.activity.WebViewActivity
import com.ixrolio.comic.mvvm.view.fragment.VipFragment
import com.ixrolio.comic.mvvm.view.widget.dialog.PayDialog
import com.ixrolio.comic.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 8 (pay) and 9 (VIP and wallet), and PayUtils' channel branches and pay results. */
class PayJobsTest : AppTest() {
    private val phone = "13800000000"

    /**
     * Waits until the package list has rows, since packages arrive from the server after the
     * fragment starts.
     */
    private fun packages(host: FragmentActivity): VipFragment {
        val vip = host.supportFragmentManager.fragments.filterIsInstance<VipFragment>().single()
        waitUntil { vip.binding.rv.childCount > 0 }
        return vip
    }

    /**
     * Tab position 2 is the VIP tab, which hosts the VipFragment.
     */
    private fun vipTab(): Pair<MainActivity, VipFragment> {
        val main = launch(MainActivity::class.java)
        main.binding.cbn.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        return main to packages(main)
    }

    /** Taps package [item], waits for the cashier desk, picks [channel], pays; returns the channel names. */
    private fun pay(vip: VipFragment, item: Int, channel: Int): List<String> {
        // Tapping a package opens the PayDialog in the fragment's child manager once the channels
        // load.
        vip.binding.rv.findViewHolderForAdapterPosition(item)!!.itemView.performClick()
        waitUntil { vip.childFragmentManager.fragments.any { it is PayDialog && it.isResumed } }
        val dialog = vip.childFragmentManager.fragments.filterIsInstance<PayDialog>().single()
        val names = texts(dialog.binding.rv)
        dialog.binding.rv.findViewHolderForAdapterPosition(channel)!!.itemView.performClick()
        // The previous order id lets the wait below tell that this tap created a new order.
        val last = server.lastOrderId()
        dialog.binding.tvPay.performClick()
        waitUntil { server.lastOrderId() != last }
        return names
    }

    @Test
    fun vipTabPaysThroughCashierAndPaidResultMakesUserVip() {
        login()
        val (main, vip) = vipTab()
        // Each package row shows its name, description and price.
        assertEquals(listOf("月度会员", "30天会员，付费章节免费看", "¥25", "季度会员", "90天会员", "¥68"), texts(vip.binding.rv))
        val off = main.getString(R.string.screen_vip_off)
        assertEquals(off, vip.binding.tvState.text.toString())

        // Picking the second channel records an order with item 1 and channel 5, still unpaid.
        assertEquals(listOf("微信支付", "云闪付\n微信", "网页支付"), pay(vip, 0, 1))
        val order = server.order(server.lastOrderId())
        assertEquals(listOf(1, 5, false), listOf(order.itemId, order.channel, order.paid))
        // QMF hands the order to the plugin and opens WeChat; nothing is paid by itself.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("com.tencent.mm", shadowOf(main).nextStartedActivity.component!!.packageName)
        idle()
        assertEquals(off, vip.binding.tvState.text.toString())
        // Opening WeChat alone makes neither the page nor the server treat the user as VIP.
        assertFalse(server.account(phone).isVip)

        assertTrue(server.markPaid(order.id))
        // The plugin's code 0000 counts as paid here, unlike the 1000 and E42 answers in the last
        // test.
        assertTrue(UnifyPayPlugin.answer("0000", "ok"))
        waitUntil { vip.binding.tvState.text.toString() != off }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals(10, Constant.user!!.isvip)
        // The state text now includes the VIP end time the user was given.
        assertEquals(main.getString(R.string.screen_vip_on, Constant.user!!.vipetime), vip.binding.tvState.text.toString())
    }

    @Test
    fun vipAndWalletPagesShowStateAndPayCoinsByH5() {
        // Server-side 30 coins and one day of VIP, so both pages have a state to show.
        server.account(phone).apply { score = 30; vipUntil = System.currentTimeMillis() + 86_400_000L }
        val user = login()
        launch(MainActivity::class.java)
        // With this extra the VIP page shows a back button in its title bar.
        val vipPage = launch(VipActivity::class.java, Intent().putExtra("form", "mineVip"))
        val vip = packages(vipPage)
        assertTrue(vip.binding.include.ivIncludeTitleBack.isShown)
        assertEquals(listOf("VIP会员", "VIP会员 有效期至 ${user.vipetime}"), texts(vip.binding.root).take(2))

        val walletPage = launch(WalletActivity::class.java, Intent().putExtra("form", "minePage"))
        val wallet = packages(walletPage)
        assertEquals("我的金币：30", wallet.binding.tvState.text.toString())
        assertEquals(listOf("100金币", "600金币"), texts(wallet.binding.rv).filter { it.endsWith("金币") })

        // The third channel (web payment) for the second coin package records item 4 with channel
        // 3.
        pay(wallet, 1, 2)
        val order = server.order(server.lastOrderId())
        assertEquals(listOf(4, 3, false), listOf(order.itemId, order.channel, order.paid))
        val web = next(walletPage, WebViewActivity::class.java)
        assertEquals("支付中", web.binding.include.tvTitle.text.toString())
        val shadowWeb = shadowOf(web.binding.webView)
        // The web page loads the server's H5 pay URL for this order, with the server as Referer.
        assertEquals(server.baseUrl() + "pay/h5?order_id=" + order.id, shadowWeb.lastLoadedUrl)
        assertEquals(server.baseUrl(), shadowWeb.lastAdditionalHttpHeaders["Referer"])
        // Loading the page pays nothing, so the score is still 30.
        assertEquals(30, server.account(phone).score)

        // Back from the page: an unpaid order is not taken for paid, a paid one shows its coins.
        web.finish()
        comeBack(walletPage)
        // Its check is answered before the next order (a later answer would end that order's check).
        val verifying = VipFragment::class.java.getDeclaredField("isNeedVerifyPay").apply { isAccessible = true }
        // Reads the fragment's private flag by reflection and waits until the check for the unpaid
        // order has ended.
        waitUntil { !verifying.getBoolean(wallet) }
        // Counting toasts here shows below that the paid check adds exactly one.
        val toasts = ShadowToast.shownToastCount()
        pay(wallet, 1, 2)
        next(walletPage, WebViewActivity::class.java).finish()
        assertTrue(server.markPaid(server.lastOrderId()))
        comeBack(walletPage)
        // 30 existing coins plus the 600 of the paid package give 630.
        waitUntil { wallet.binding.tvState.text.toString() == "我的金币：630" }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
    }

    /** WeChat's answer to a payment, handed to WXPayEntryActivity as WeChat sends it. */
    private fun wxPayResult(errCode: Int): WXPayEntryActivity {
        val content = "weixin://pay"
        val extras = Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) }
        return launch(WXPayEntryActivity::class.java, Intent().putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            // the SDK's own checksum of the message, as WeChat computes it
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm")))
    }

    @Test
    fun guestIsSentToLoginAndEachChannelAndResultIsHandled() {
        val (main, vip) = vipTab()
        // A guest's tap on a package goes to SMS login and opens no pay dialog.
        assertEquals(main.getString(R.string.screen_not_login), vip.binding.tvState.text.toString())
        vip.binding.rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(LoginSmsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(vip.childFragmentManager.fragments.none { it is PayDialog })

        login()
        // 2: WeChat SDK with the decoded order (no WeChat here: nothing opens)
        Constant.wxAppPayID = ""
        pay(vip, 0, 0)
        waitUntil { Constant.wxAppPayID.isNotEmpty() }
        assertEquals("wx_stub_app", Constant.wxAppPayID)
        // No WeChat app is present, so nothing is started.
        assertNull(shadowOf(main).nextStartedActivity)
        // The server's score is set before the results, so only a result that reloads the user
        // shows 600.
        server.account(phone).score = 600
        // A cancel result finishes the page, shows the cancel toast and leaves the user's score at
        // 0.
        assertTrue(wxPayResult(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing)
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast())
        assertEquals(0, Constant.user!!.score)
        // ERR_OK reloads the user, whose score becomes the server's 600.
        wxPayResult(BaseResp.ErrCode.ERR_OK)
        waitUntil { Constant.user!!.score == 600 }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        // 5: QMF results other than paid
        for ((code, toast) in listOf("1000" to "支付已取消", "E42" to "支付失败E42")) {
            pay(vip, 1, 1)
            // The plugin is answered only after it has started its app.
            waitUntil { shadowOf(main).nextStartedActivity != null }
            assertTrue(UnifyPayPlugin.answer(code, "no"))
            idle()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // Neither failed answer pays the last order or makes the user VIP.
        assertTrue(server.order(server.lastOrderId()).paid.not())
        assertEquals(0, Constant.user!!.isvip)
    }
}
