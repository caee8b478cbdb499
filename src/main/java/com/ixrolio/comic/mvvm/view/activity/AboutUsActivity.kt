/*
 * Shows the about screen: init pads the title bar by the status bar and sets its title, and
 * setListeners wires the back button, fills the version label and builds the agreement line. The
 * agreement line is built with BaseExtension's toSpannableString and append calls, each pairing
 * one bracketed phrase with its own click lambda. Each lambda puts a title and a url into a Bundle
 * and opens WebViewActivity from ActivityUtils.currentActivity. onClick is empty because every
 * click here is set as a lambda.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ActivityAboutBinding
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.BaseExtension
import com.melvitix.tools.utils.ActivityUtils
import com.melvitix.tools.utils.ViewUtils

class AboutUsActivity : BaseActivity<ActivityAboutBinding>() {
    override val binding: ActivityAboutBinding by inflate(ActivityAboutBinding::inflate)

    override fun init() {
        ViewUtils.paddingTopByStatusBar(binding.include.cl)
        binding.include.tvTitle.text = "关于我们"
    }

    override fun setListeners() {
        binding.include.ivIncludeTitleBack.setOnClickListener {
            finish()
        }
        binding.tvVersion.text = "V6.6.1"
        // toSpannableString, append and load are members of BaseExtension, so they can only be
        // called as extensions inside this with block.
        with(BaseExtension) {
            val spanAgreement = "《用户协议》《隐私政策》《充值协议》"
                .toSpannableString("《用户协议》") {
                    val bundle = Bundle()
                    // getString resolves against this activity, while the launch below uses
                    // whatever activity is current when the tap happens.
                    bundle.putString("title", getString(com.ixrolio.comic.R.string.user_agreement))
                    bundle.putString("url", Constant.urlUser)
                    // If currentActivity is null, ?.run skips the launch and the tap does nothing.
                    ActivityUtils.currentActivity?.run {
                        val intent = Intent(this, WebViewActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
                .append("《隐私政策》") {
                    val bundle = Bundle()
                    bundle.putString("title", getString(com.ixrolio.comic.R.string.privacy_policy))
                    bundle.putString("url", Constant.urlPrivacy)
                    ActivityUtils.currentActivity?.run {
                        val intent = Intent(this, WebViewActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
                .append("《充值协议》") {
                    val bundle = Bundle()
                    bundle.putString("title", getString(com.ixrolio.comic.R.string.recharge_agreement))
                    bundle.putString("url", Constant.urlRecharge)
                    ActivityUtils.currentActivity?.run {
                        val intent = Intent(this, WebViewActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            // The click lambdas only reach the screen once the built span is passed to load with
            // tvAgreement.
            spanAgreement.load(binding.tvAgreement)
        }
    }

    override fun onClick(v: View?) {
    }
}
