/*
 * Receives payment callbacks from the WeChat SDK. Every intent that starts or reaches the activity
 * goes to api.handleIntent, which calls onResp, and onResp turns a pay result into a bus event or
 * a toast.
 */
package com.ixrolio.comic.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixrolio.comic.R
import com.ixrolio.comic.app.App
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat hands a payment's result to this activity; it posts the result as the other channels do
 * (paid: event 110) and closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * Created on first use, which is the handleIntent call in onCreate.
     */
    private val api by lazy { App.getRegToWx(this, Constant.wxAppPayID) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Responses of any other type are ignored but still close the activity.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> EventUtils.post(BaseEvent(110, 1))
                BaseResp.ErrCode.ERR_USER_CANCEL -> showDefaultToast(getString(R.string.pay_cancel))
                else -> showDefaultToast(getString(R.string.pay_error))
            }
        }
        // Runs for every response, null included, so the activity never stays on screen.
        finish()
    }
}
