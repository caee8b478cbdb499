/*
 * One page handles both turning teenager mode on and turning it off, chosen by
 * TeenagerUtil.teenagerStatus. init picks the tip and button text once. onClick either passes the
 * new password on to TeenagerPasswordReconfirmActivity or checks it against the stored one and
 * turns the mode off. onEvent closes the page on event 124.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.content.Intent
import android.view.View
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ActivityTeenagerBinding
import com.ixrolio.comic.mvvm.view.utils.TeenagerUtil
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.utils.ViewUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Teenager mode. Off: a 4-digit password is set and confirmed in TeenagerPasswordReconfirmActivity
 * (which posts 124 when the mode is on). On: the same password turns it off.
 */
class TeenagerActivity : BaseActivity<ActivityTeenagerBinding>() {
    override val binding by inflater(ActivityTeenagerBinding::inflate)

    /**
     * Read fresh on each use; the texts set in init are not updated if the status changes later.
     */
    private val isOn get() = TeenagerUtil.teenagerStatus

    override fun init() {
        binding.include.tvTitle.setText(R.string.screen_teenager_title)
        binding.tvTip.setText(if (isOn) R.string.screen_teenager_close_tip else R.string.screen_teenager_set_tip)
        binding.tv.setText(if (isOn) R.string.screen_teenager_close else R.string.screen_next)
        ViewUtils.autoShowKeyboard(binding.et)
    }

    override fun setListeners() {
        binding.include.ivIncludeTitleBack.setOnClickListener { finish() }
        binding.tv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val password = binding.et.text
        // Length is checked first, so an entry of the wrong length never reaches the on and off
        // branches.
        if (password.length != 4) {
            showDefaultToast(getString(R.string.screen_password_four))
        } else if (!isOn) {
            // Nothing is saved here; the typed password is passed along as the extra "password".
            startActivity(Intent(this, TeenagerPasswordReconfirmActivity::class.java).putExtra("password", password))
        } else if (password == TeenagerUtil.teenagerPassword) {
            // The status is cleared before the password, and then the page closes.
            TeenagerUtil.teenagerStatus = false
            TeenagerUtil.clearPassword()
            showDefaultToast(getString(R.string.screen_teenager_closed))
            finish()
        } else {
            showDefaultToast(getString(R.string.pwd_error))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent<Any?>) {
        if (event.code == 124) finish()
    }
}
