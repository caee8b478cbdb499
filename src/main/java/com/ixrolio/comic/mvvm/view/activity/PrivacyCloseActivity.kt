/*
 * Turns privacy mode off once the user enters a four-character password. The button sends
 * setPrivacyMode with type 0 through UserPrivacyModeViewModelImpl, and the reply comes back
 * through the setPrivacyMode(bean) callback. When the reply data is 1, events 132 and 135 are
 * posted, and this activity's own onEvent closes the page on 135. When the reply data is 2, a
 * wrong-password toast is shown.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ActivityPrivacyCloseBinding
import com.ixrolio.comic.mvvm.contract.UserContract
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.ixrolio.comic.mvvm.viewmodel.UserPrivacyModeViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrivacyCloseActivity : BaseActivity<ActivityPrivacyCloseBinding>(),
    UserContract.UserPrivacyModeView {
    override val binding: ActivityPrivacyCloseBinding by inflater(ActivityPrivacyCloseBinding::inflate)
    override fun init() {
        binding.ivIncludeTitleBack.setOnClickListener {
            finish()
        }


        binding.tvOpen.setOnClickListener {
            // Only the length is checked, so any four characters pass; the text is read again for
            // the request.
            if (binding.etPassword.text.toString().length == 4) {
                viewModel.setPrivacyMode(type = 0, pwd = binding.etPassword.text.toString())
            } else {
                showDefaultToast("请输入四位数的密码")
            }
        }

    }

    override fun setListeners() {


    }

    /**
     * Created lazily on the first valid tap; this activity is passed as the view that receives
     * setPrivacyMode and onFail.
     */
    private val viewModel: UserContract.UserPrivacyModeViewModel by lazy { viewModel(UserPrivacyModeViewModelImpl::class, this) }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent<Any?>) {
        when (event.code) {
            // Posted by setPrivacyMode below when bean.data is 1, so the page finishes after a
            // successful close.
            135 -> {
                finish()
            }
        }
    }

    override fun onFail(e: Throwable) {
    }

    override fun onClick(v: View) {
    }


    /*---设置隐私模式---*/
    override fun setPrivacyMode(bean: Bean<Int>) {

        // A code other than 200, or data other than 1 or 2, leaves the page as it is with no
        // message.
        if (bean.code == 200) {
            when (bean.data) {
                1 -> {
                    EventUtils.post(baseEvent = BaseEvent(132, true))
                    EventUtils.post(baseEvent = BaseEvent(135, 0))
                }
                2 -> {
                    showDefaultToast(getString(R.string.pwd_error))
                }
            }
        }
    }
}
