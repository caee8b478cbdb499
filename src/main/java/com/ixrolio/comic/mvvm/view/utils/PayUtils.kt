/*
 * Starts payments through several channels for the held activity, and each entry point first
 * passes its pay string through decodeSaltToString. The WeChat and H5 paths parse that text as a
 * JSON map of strings, then either fill a PayReq or open WebViewActivity with a URL and an
 * optional Referer header. The Alipay path runs the SDK call off the main thread and turns its
 * result status into an event or a toast. The unify plugin path reports back through a listener
 * and then brings the WeChat launcher forward. Success is posted as a BaseEvent through
 * EventUtils, while openLittleApp launches a mini program with device and user data in its path.
 */
package com.ixrolio.comic.mvvm.view.utils

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrolio.comic.R
import com.ixrolio.comic.app.App
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.mvvm.view.activity.WebViewActivity
import com.ixrolio.comic.mvvm.view.utils.Base64Util.decodeSaltToString
import com.melvitix.tools.base.BaseExtension
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.ActivityUtils
import com.melvitix.tools.utils.Md5Utils.toMD5
import com.melvitix.tools.utils.SystemUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.ut.device.UTDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *  支付相关的类
 */
class PayUtils(private val activity: FragmentActivity) {

    /**
     * 微信支付
     */
    fun payByWx(payStr: String?) {
        // A null payStr throws here, and the decoded text must be a JSON object whose values are
        // strings.
        val decodePayStr = payStr!!.decodeSaltToString()
        // run returns the lambda's value, so a parse failure gives null and the let below skips
        // the whole payment.
        val payParams = BaseExtension.run {
            try {
                Gson().fromJson<Map<String, String>>(
                    decodePayStr,
                    object : TypeToken<Map<String?, String?>?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        payParams?.let {
            val req = PayReq()
            req.appId = it["appid"]
            req.partnerId = it["partnerid"]
            req.prepayId = it["prepayid"]
            req.packageValue = it["package"]
            req.nonceStr = it["noncestr"]
            req.timeStamp = it["timestamp"]
            req.sign = it["sign"]
            // This is written before sending, and when the map has no appid it holds the text
            // null.
            Constant.wxAppPayID = it["appid"].toString()
            // The request goes out only when appid is present, through the object App.getRegToWx
            // returns for that id.
            it["appid"]?.let { wxID -> App.getRegToWx(activity, wxID).sendReq(req) }
        }
    }

    /**
     * 支付宝支付
     */
    fun payByAli(payStr: String?) {
        // payV2 blocks until the payment UI returns, so it runs on IO. Tying it to lifecycleScope
        // cancels the coroutine if the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val alipay = PayTask(activity)
            val result = alipay.payV2(payStr!!.decodeSaltToString(), true)
            val payResult = result["resultStatus"]
            // A missing resultStatus does nothing. Toasts and event posting happen on Main.
            payResult?.apply {
                withContext(Dispatchers.Main) {
                    // Only 9000 posts the success event. 6001 shows the cancel text, the other
                    // listed codes show the error text, and any unlisted code shows nothing.
                    when (this@apply) {
                        "9000" -> EventUtils.post(BaseEvent(110, 3))
                        "8000" -> NotificationToast.show(
                            activity,
                            activity.resources.getString(R.string.pay_error)
                        )
                        "4000" -> NotificationToast.show(
                            activity,
                            activity.resources.getString(R.string.pay_error)
                        )
                        "5000" -> NotificationToast.show(
                            activity,
                            activity.resources.getString(R.string.pay_error)
                        )
                        "6001" -> NotificationToast.show(
                            activity,
                            activity.resources.getString(R.string.pay_cancel)
                        )
                        "6002" -> NotificationToast.show(
                            activity,
                            activity.resources.getString(R.string.pay_error)
                        )
                        "6004" -> NotificationToast.show(
                            activity,
                            activity.resources.getString(R.string.pay_error)
                        )
                    }
                }
            }
        }
    }

    /**
     * 通过统一支付插件发起微信支付
     */
    fun payQMFWx(payStr: String?) {
        val decodePayStr = payStr!!.decodeSaltToString()
        val unifyPayRequest = UnifyPayRequest()
        unifyPayRequest.payChannel = UnifyPayRequest.CHANNEL_WEIXIN
        unifyPayRequest.payData = decodePayStr
        val instance = UnifyPayPlugin.getInstance(activity)
        instance.sendPayRequest(unifyPayRequest)
        // Codes are compared as strings. 0000 posts BaseEvent(110, 2), 1000 shows the cancel text,
        // and anything else appends the code to the error text, so a code of 2001 shows the error
        // text followed by 2001.
        instance.setListener { resultCode, resultInfo ->
            if (resultCode == "1000") { // 支付取消
                showDefaultToast(activity.resources.getString(R.string.pay_cancel))
            } else if (resultCode == "0000") { // 支付成功
                EventUtils.post(BaseEvent(110, 2))
            } else {
                showDefaultToast(activity.resources.getString(R.string.pay_error) + resultCode)
            }
        }
        // This is called right after the request is handed to the plugin, whatever the listener
        // later reports.
        openWx()
    }

    private fun openWx() {
        val intent = Intent()
        // This names the launcher activity of the com.tencent.mm package explicitly, and NEW_TASK
        // starts it in its own task. If that package is absent, startActivity throws
        // ActivityNotFoundException.
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp
        activity.startActivity(intent)
    }

    /**
     * 跳转H5支付
     */
    fun H5Pay(payStr: String?) {
        // The decode and parse are the same as in payByWx, so a parse failure leaves this method
        // with no effect.
        val decodePayStr = payStr!!.decodeSaltToString()
        val payParams = BaseExtension.run {
            try {
                Gson().fromJson<Map<String, String>>(
                    decodePayStr,
                    object : TypeToken<Map<String?, String?>?>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        payParams?.let {
            val payUrl = it["payUrl"]
            val referer = it["referer"]
            val bundle = Bundle()
            bundle.putString("title", activity.getString(R.string.paying))
            bundle.putString("url", payUrl)
            // The headers extra is added only for a non-empty referer, so otherwise
            // WebViewActivity receives just the title and url.
            if (!referer.isNullOrEmpty()) {
                val headerMap: HashMap<String, String?> = HashMap()
                headerMap["Referer"] = referer
                bundle.putSerializable("headers", headerMap)
            }
            // The page opens from the current top activity, not the one this class holds, and
            // nothing opens when there is no current activity.
            ActivityUtils.currentActivity?.let { topActivity ->
                val intent = Intent(topActivity, WebViewActivity::class.java)
                intent.putExtras(bundle)
                topActivity.startActivity(intent)
            }

        }
    }

    /**
     * 微信小程序
     */
    fun openLittleApp(id: String, payType: String, miniId: String?, path: String?) {
        val iwxapi = WXAPIFactory.createWXAPI(activity, Constant.wxAppID)
        val req = WXLaunchMiniProgram.Req()
        val uuid = UTDevice.getUtdid(activity)
        req.userName = miniId // 填小程序原始id
        // The query carries the id, the user's access token (the text null when no user is set),
        // the pay type, the UTDevice id, a fixed application id and version code, the brand, model
        // and channel, an MD5 of the channel followed by the app name, and the app name.
        req.path = "$path?id=$id&token=${Constant.user?.access_token}&pay_type=$payType&deviceId=$uuid&os=Android&applicationid=com.ixrolio.comic&versioncode=56&brand=${SystemUtils.brand}&model=${SystemUtils.model}&channel=${SystemUtils.getChannel(activity)}&md5=${"${SystemUtils.getChannel(activity)}${activity.resources.getString(R.string.app_name)}".toMD5()}&appname=${activity.resources.getString(R.string.app_name)}"
        req.miniprogramType = 0 // 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req)
    }
}
