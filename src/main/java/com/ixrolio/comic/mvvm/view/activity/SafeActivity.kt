/*
 * Shows the signed-in user's mobile number, kept current by observing Constant.userInfo, and opens
 * ChangeMobileHintActivity from tvChangeMobile.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.content.Intent
import android.view.View
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ActivitySafeBinding
import com.melvitix.tools.base.BaseActivity

/**
 * Account and security: the bound mobile and the way to change it.
 */
class SafeActivity : BaseActivity<ActivitySafeBinding>() {
    override val binding by inflater(ActivitySafeBinding::inflate)

    override fun init() {
        binding.include.tvTitle.setText(R.string.screen_safe_title)
        Constant.userInfo.observe(this) {
            val mobile = it.data?.mobile
            // A null user, a null mobile or an empty mobile all show the unbound text; any other
            // value is shown as stored.
            binding.tvMobile.text = if (mobile.isNullOrEmpty()) getString(R.string.screen_safe_unbound) else mobile
        }
    }

    override fun setListeners() {
        binding.include.ivIncludeTitleBack.setOnClickListener { finish() }
        binding.tvChangeMobile.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_change_mobile -> startActivity(Intent(this, ChangeMobileHintActivity::class.java))
        }
    }
}
