/*
 * Runs the SMS-code login screen, with QQ login and a switch to password login also on offer. An
 * 11-digit number starting with 1 is checked against a regex, a code is requested through the
 * verify view model, and the send button then counts down for 60 seconds. The phone and code are
 * then passed to the login view model. The agreement checkbox state gates both login paths, and
 * its setter also drives the icon's flip animation. Tencent activity results go to
 * App.baseUiListener, and an EventBus event with code 103 closes the screen.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ixrolio.comic.R
import com.ixrolio.comic.app.App
import com.ixrolio.comic.app.enums.VerifyCode
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ActivityLoginSmsBinding
import com.ixrolio.comic.mvvm.contract.UserContract
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.ixrolio.comic.mvvm.viewmodel.UserLoginViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.UserVerifyViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.BaseExtension.append
import com.melvitix.tools.base.BaseExtension.load
import com.melvitix.tools.base.BaseExtension.toSpannableString
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.listener.AnimatorListener
import com.melvitix.tools.utils.ActivityUtils
import com.melvitix.tools.utils.ViewUtils.delay
import com.melvitix.tools.utils.toast
import com.tencent.connect.common.Constants
import com.tencent.tauth.Tencent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as both the verify view and the login view that the two view models report back to.
 */
class LoginSmsActivity : BaseActivity<ActivityLoginSmsBinding>(), UserContract.UserVerifyView,
    UserContract.UserLoginView {

    override val binding by inflater(ActivityLoginSmsBinding::inflate)
    /**
     * Every assignment reruns the icon animation, even one that leaves the value unchanged, and
     * then calls delay(500) on the checkbox view.
     */
    private var agreementCheck = false
        set(value) {
            field = value
            changeCheck()
            binding.ivCheck.delay(500)
        }

    //手机号码
    private val phoneRegex = Regex("^1[0-9]{10}$")
    /**
     * Created lazily on first use, then given this activity through build.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[UserLoginViewModelImpl::class.java].apply { build(this@LoginSmsActivity) }
    }

    private val verifyViewModel by lazy {
        ViewModelProvider(this)[UserVerifyViewModelImpl::class.java].apply { build(this@LoginSmsActivity) }
    }
    /**
     * Seconds left in the resend countdown; the countdown coroutine decrements it, and it is set
     * back to 60 once it reaches 0.
     */
    private var duration: Int = 60

    /**
     * Only results for the Tencent login request code are forwarded to the SDK, and they are
     * forwarded before super runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, App.baseUiListener)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun init() {
    }

    override fun setListeners() {
        binding.ivIncludeTitleBack.setOnClickListener {
            finish()
        }
        binding.tvSendCode.setOnClickListener(this)
        binding.tvLogin.setOnClickListener(this)
        binding.tvClear.setOnClickListener(this)
        binding.tvQqLogin.setOnClickListener(this)
        binding.tvPhoneLogin.setOnClickListener(this)
        binding.ivCheck.setOnClickListener(this)
        // Shows the clear button only while the phone field holds text.
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                binding.tvClear.isVisible = s.toString().isNotEmpty()
            }
        })
        "我已阅读并同意《用户协议》和《隐私政策》"
            .toSpannableString("《用户协议》", clickSpanable = {
                val bundle = Bundle()
                bundle.putString("title", getString(R.string.user_agreement))
                bundle.putString("url", Constant.urlUser)
                ActivityUtils.currentActivity?.let {
                    val intent = Intent(it, WebViewActivity::class.java);
                    intent.putExtras(bundle)
                    it.startActivity(intent)
                }
            }, color = ContextCompat.getColor(activity, R.color.white)).append(
                "《隐私政策》",
                clickSpanable = {
                    val bundle = Bundle()
                    bundle.putString("title", getString(R.string.privacy_policy))
                    bundle.putString("url", Constant.urlPrivacy)
                    ActivityUtils.currentActivity?.let {
                        val intent = Intent(it, WebViewActivity::class.java);
                        intent.putExtras(bundle)
                        it.startActivity(intent)
                    }
                },
                color = ContextCompat.getColor(activity, R.color.white)
            ).load(binding.tvAgreement)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_clear -> binding.etPhone.setText("")
            R.id.tv_send_code -> {
                val phone = binding.etPhone.text.toString()
                // For example "13800000000" (11 digits, leading 1) passes, while the 10-digit
                // "1380000000" shows the toast and stops here, before any request or countdown.
                if (!phone.matches(phoneRegex)) {
                    "请输入正确的手机号".showDefaultToast()
                    return
                }
                binding.tvSendCode.setTextColor(ContextCompat.getColor(activity, R.color._8EE4FA))
                // The code is requested with the value of VerifyCode.NORMAL, and the countdown
                // starts right away without waiting for the reply.
                verifyViewModel.getVerifyCode(phone,VerifyCode.NORMAL.value())
                startCountDown()
                binding.tvSendCode.delay(1000 * 60)

            }
            R.id.tv_login -> {
                // Checks run in a fixed order: agreement, then phone format, then code length, and
                // only the first failure is reported.
                if (agreementCheck) {
                    val phone = binding.etPhone.text.toString()
                    val code = binding.etVerifyCode.text.toString()
                    if (!phone.matches(phoneRegex)) {
                        "请输入正确的手机号".showDefaultToast()
                    } else if (code.length < 4) {
                        "验证码格式错误".showDefaultToast()
                    } else {
                        viewModel.verifyLogin(phone, code)
                    }
                } else {
                    "需勾选同意协议和政策才能登陆呐".toast()
                }
                // Runs on every branch, whether the login request was sent or not.
                binding.tvLogin.delay(700)
            }
            R.id.tv_qq_login -> {
                // QQ login also requires the agreement to be ticked; the entry activity is started
                // from the current activity, not from this one.
                if (agreementCheck) {
                    ActivityUtils.currentActivity?.let {
                        it.startActivity(Intent(it, QQEntryActivity::class.java))
                    }
                } else {
                    "需勾选同意协议和政策才能登陆呐".toast()
                }
                binding.tvQqLogin.delay(1000)
            }
            R.id.tv_phone_login -> {
                ActivityUtils.currentActivity?.let {
                    it.startActivity(Intent(it, LoginPasswordActivity::class.java))
                }
                binding.tvPhoneLogin.delay(1000)
            }
            // Goes through the property setter, so each tap also plays the flip animation.
            R.id.iv_check -> agreementCheck = !agreementCheck
        }
    }

    /**
     * Shrinks and fades the icon over 200 ms, swaps the image to match agreementCheck, then
     * restores it over another 200 ms.
     */
    private fun changeCheck() {
        binding.ivCheck.run {
            animate().scaleX(0.8f).scaleY(0.8f).alpha((0f)).setDuration(200).setListener(object : AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    setImageResource(if (agreementCheck) R.mipmap.icon_login_checked else R.mipmap.icon_login_check)
                    binding.ivCheck.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200)
                        .setListener(object : AnimatorListener {}).start()
                }
            }).start()
        }
    }

    override fun login(bean: Bean<UserInfo>) {

    }

    override fun getVerifyCode(bean: Bean<Any>) {
    }

    override fun onFail(e: Throwable) {
    }

    private fun startCountDown() {
        // Runs in lifecycleScope, so the loop is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            // Starting from 60 the label shows "59S" at once and then one less each second down to
            // "0S". After one more second it reads "重新发送", about 60 s in all.
            while (duration > 0) {
                --duration
                binding.tvSendCode.text = "${duration}S"
                delay(1000)
            }
            binding.tvSendCode.text = "重新发送"
            duration = 60
        }
    }

    /**
     * Delivered on the main thread, so finish is safe to call here; any code other than 103 is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent<Any>) {
        when (event.code) {
            103 -> {
                finish()
            }
        }
    }


}
