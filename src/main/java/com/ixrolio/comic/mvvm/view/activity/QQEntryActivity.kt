/*
 * Starts the QQ login as soon as the page opens and passes the outcome on to App.baseUiListener.
 * The result can reach listener directly, or it can come back through onActivityResult, which
 * forwards login results to the same listener. Either way, the page finishes after the first
 * completion, error or cancel.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.content.Intent
import android.view.View
import com.ixrolio.comic.app.App
import com.ixrolio.comic.databinding.ActivityQqEntryBinding
import com.melvitix.tools.base.BaseActivity
import com.tencent.connect.common.Constants
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * QQ login: Tencent's login answers App.baseUiListener (a token posts event 105); this page
 * closes once the login has answered.
 */
class QQEntryActivity : BaseActivity<ActivityQqEntryBinding>() {
    override val binding by inflater(ActivityQqEntryBinding::inflate)

    /**
     * Kotlin delegation forwards any IUiListener method not overridden here to App.baseUiListener
     * without closing the page.
     */
    private val listener = object : IUiListener by App.baseUiListener {
        override fun onComplete(response: Any?) {
            App.baseUiListener.onComplete(response)
            finish()
        }

        override fun onError(error: UiError?) {
            App.baseUiListener.onError(error)
            finish()
        }

        override fun onCancel() {
            App.baseUiListener.onCancel()
            finish()
        }
    }

    override fun init() {
        Tencent.createInstance(QQ_APP_ID, applicationContext).login(this, "all", listener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Constants.REQUEST_LOGIN) {
            // Only login results are forwarded here, while super still receives every result.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun setListeners() {
    }

    override fun onClick(v: View?) {
    }

    private companion object {
        const val QQ_APP_ID = "YOUR_QQ_APP_ID"
    }
}
