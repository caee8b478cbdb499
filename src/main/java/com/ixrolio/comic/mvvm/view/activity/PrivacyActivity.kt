/*
 * Shows the privacy-mode page. It watches the shared user-info live data, and when UserUtils
 * reports a change it stores the new info, derives status from privacyMode and relabels the page
 * through initStatus. The main button leads members to PrivacyCloseActivity or
 * PrivacySetPasswordActivity depending on status. Non-members instead get a one-button dialog that
 * leads to the VIP page, which is given the "form" extra kept in payForm.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ActivityPrivacyBinding
import com.ixrolio.comic.databinding.DialogTitleOneButtonBinding
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.view.utils.SkipUtil
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.BaseExtension.toSpannableString
import com.melvitix.tools.base.dialog
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.utils.ActivityUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*-----
* 隐私模式页面
* */
class PrivacyActivity : BaseActivity<ActivityPrivacyBinding>() {
    override val binding: ActivityPrivacyBinding by inflate(ActivityPrivacyBinding::inflate)
    override fun onClick(v: View) {
    }

    /**
     * True when privacy mode is on; then the button leads to PrivacyCloseActivity, otherwise to
     * the set-password page.
     */
    private var status = false

    /**
     * Holds the "form" extra from the launching intent, or stays null when the intent has no
     * extras or no such key; it is passed unchanged to SkipUtil.skipVipActivity.
     */
    var payForm: String? = null

    /**
     * Last user info applied to the page; it starts null and is compared with each new emission,
     * so the labels are only redrawn when the data differs.
     */
    private var userInfo: UserInfo? = null
    override fun init() {


        Constant.userInfo.observe(this) {

            if (UserUtils.userInfoIsChange(
                    userInfo, it.data
                )
            ) {
                // Any privacyMode other than 1, or a null data value, leaves status false, so the
                // page shows the open-mode labels.
                userInfo = it.data
                // 1开启隐私模式
                status = userInfo?.privacyMode == 1
                initStatus()
            }
        }

        binding.ivIncludeTitleBack.setOnClickListener {
            finish()
        }

        intent.let {
            val data = it.extras
            data?.let {
                payForm = data.getString("form")
            }
        }


        // Passes the bracketed notice, the inner phrase and the colour R.color.FC624E to
        // toSpannableString, which builds the styled text.
        binding.tip2.text =
            "(仅提供给会员用户使用)".toSpannableString(
                "仅提供给会员用户使用",
                color = ContextCompat.getColor(activity, R.color.FC624E),
            )

    }


    override fun setListeners() {
        binding.ivIncludeTitleBack.setOnClickListener {
            finish()
        }
        binding.tvOpen.setOnClickListener {
            // Membership is checked on each tap rather than once, so the branch follows the user's
            // current VIP state.
            if (UserUtils.isVip()) {
                if (status) {

                    // The page is started from ActivityUtils' current activity; if that returns
                    // null, the tap opens nothing.
                    ActivityUtils.getCurrentActivity()
                        ?.let { it.startActivity(Intent(it, PrivacyCloseActivity::class.java)) }
                } else {

                    ActivityUtils.getCurrentActivity()
                        ?.let { it.startActivity(Intent(it, PrivacySetPasswordActivity::class.java)) }

                }
            } else {
                val dialog = dialog(DialogTitleOneButtonBinding::inflate)
                dialog.onBinding {
                    it.title.text = "隐私模式仅对会员用户开放"
                    it.tvBt.text = "立即开通会员"
                    // Opens the VIP page with payForm before dismissing the dialog.
                    it.tvBt.setOnClickListener {
                        SkipUtil.skipVipActivity(payForm)
                        dialog.dismiss()
                    }
                }.show(supportFragmentManager)
            }
        }
    }


    /**
     * Called only from the user-info observer, so the title and button keep their layout text
     * until a changed user info arrives.
     */
    private fun initStatus() {
        binding.title.text = if (status) "已开启" else "会员专享 隐私模式"
        binding.tvOpen.text =
            if (status) getString(R.string.privacy_close) else getString(R.string.privacy_open)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent<Any?>) {
        when (event.code) {
        }
    }
}
