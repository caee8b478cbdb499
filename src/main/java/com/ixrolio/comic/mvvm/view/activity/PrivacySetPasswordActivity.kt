/*
 * Sends the typed password to the server with type 1 to turn privacy mode on, then reacts to the
 * numeric result in the reply. onClick checks the length, setPrivacyMode handles the reply, and
 * success is announced through events 132 and 135. onEvent closes the page when 135 arrives.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ActivityPrivacySetPasswordBinding
import com.ixrolio.comic.mvvm.contract.UserContract
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.ixrolio.comic.mvvm.viewmodel.UserPrivacyModeViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.ViewUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Opened by PrivacyActivity while privacy mode is off: a 4-digit password is set and turns it on
 * (PrivacyCloseActivity's counterpart).
 */
class PrivacySetPasswordActivity : BaseActivity<ActivityPrivacySetPasswordBinding>(),
    UserContract.UserPrivacyModeView {
    override val binding by inflater(ActivityPrivacySetPasswordBinding::inflate)

    /**
     * Created lazily, so it is built on the first tap of tvOpen.
     */
    private val viewModel: UserContract.UserPrivacyModeViewModel by lazy {
        ViewModelProvider(this)[UserPrivacyModeViewModelImpl::class.java].also { it.build(this) }
    }

    override fun init() {
        binding.include.tvTitle.setText(R.string.screen_privacy_title)
        ViewUtils.autoShowKeyboard(binding.et)
    }

    override fun setListeners() {
        binding.include.ivIncludeTitleBack.setOnClickListener { finish() }
        binding.tvOpen.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val password = binding.et.text
        // Any text of exactly four characters is sent; shorter or longer input only shows the
        // four-digit hint.
        if (password.length == 4) {
            // type = 1 turns privacy mode on with the password.
            viewModel.setPrivacyMode(type = 1, pwd = password)
        } else {
            showDefaultToast(getString(R.string.screen_password_four))
        }
    }

    override fun setPrivacyMode(bean: Bean<Int>) {
        // A non-200 code shows the server's message and stops, so data is read only after a 200.
        if (bean.code != 200) return showDefaultToast(bean.message)
        // Any data other than 1 or 2, null included, leaves the screen unchanged.
        when (bean.data) {
            // 1 done: 132 refreshes the user, 135 closes this page; 2 wrong password.
            1 -> {
                EventUtils.post(BaseEvent(132, true))
                EventUtils.post(BaseEvent(135, 0))
            }
            2 -> showDefaultToast(getString(R.string.pwd_error))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent<Any?>) {
        // Other event codes are ignored here.
        if (event.code == 135) finish()
    }

    override fun onFail(e: Throwable) {
    }
}
