/*
 * Sets up process-wide state at startup: the server address and any cached user go into Constant,
 * then the Room database and ShanYanUtil are started. The companion holds the QQ login callback,
 * which turns a reply into event 105, and a factory that builds and registers the WeChat API
 * handle.
 */
package com.ixrolio.comic.app

import android.content.Context
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.mvvm.room.DatabaseManager
import com.ixrolio.comic.mvvm.view.activity.MainActivity
import com.ixrolio.comic.mvvm.view.utils.ShanYanUtil
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.melvitix.tools.BaseApplication
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject

class App : BaseApplication() {

    override fun getRebootAfterRecycling(): Class<*> = MainActivity::class.java

    override fun init() {
        Constant.baseUrl = getString(R.string.base_url)
        // Restores the cached user so the first requests already carry its token; with no cached
        // user, Constant keeps its empty userId and token.
        UserUtils.getUserInfo()?.let {
            Constant.user = it
            Constant.userId = it.id.toString()
            Constant.token = it.access_token.orEmpty()
        }
        DatabaseManager.initDB(this)
        ShanYanUtil.init(this)
    }

    companion object {
        /** QQ login result: a token goes to MainActivity as event 105, which logs in through the server. */
        @JvmStatic
        val baseUiListener: IUiListener = object : IUiListener {
            override fun onComplete(response: Any?) {
                // The reply may be a JSON object with access_token or a plain string; an empty or
                // missing token posts nothing.
                val token = (response as? JSONObject)?.optString("access_token") ?: response as? String
                if (!token.isNullOrEmpty()) EventUtils.post(BaseEvent(105, token))
            }

            // Errors, cancels and warnings post no event.
            override fun onError(e: UiError?) {}

            override fun onCancel() {}

            override fun onWarning(code: Int) {}
        }

        /**
         * Registers appId on the handle before returning it.
         */
        @JvmStatic
        fun getRegToWx(context: Context, appId: String): IWXAPI =
            WXAPIFactory.createWXAPI(context, appId, true).apply { registerApp(appId) }
    }
}
