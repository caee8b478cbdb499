/*
 * Runs the password-reset screen. It reads a phone number from the launching Intent, lets the user
 * ask for an SMS code, and then submits a new password along with that code. Most taps go through
 * one onClick. Sending a code starts a coroutine countdown on the send button. Submitting requires
 * the agreement checkbox to be ticked and a password of 6 to 16 characters. Two lazily created
 * ViewModels are handed this activity through build. Their results arrive in getVerifyCode and
 * forgetPassword, which show a notice and close the screen once the password is reset.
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
import com.bytedance.applog.tracker.Tracker
import com.ixrolio.comic.R
import com.ixrolio.comic.app.enums.VerifyCode
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ActivityLoginForgetPasswordBinding
import com.ixrolio.comic.mvvm.contract.UserContract
import com.ixrolio.comic.mvvm.view.utils.NotificationToast
import com.ixrolio.comic.mvvm.viewmodel.UserForgetPasswordViewModelImpl
import com.ixrolio.comic.mvvm.viewmodel.UserVerifyViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.BaseExtension
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.listener.AnimatorListener
import com.melvitix.tools.utils.ActivityUtils
import com.melvitix.tools.utils.ViewUtils.autoShowKeyboard
import com.melvitix.tools.utils.ViewUtils.delay
import com.melvitix.tools.utils.toast
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoginForgetPasswordActivity : BaseActivity<ActivityLoginForgetPasswordBinding>(),
    UserContract.UserVerifyView, UserContract.UserForgetPasswordView {

    /**
     * 协议是否勾选
     */
    private var agreementCheck = false
        set(value) {
            // The field is stored before changeCheck runs because the animation's end callback
            // reads agreementCheck to choose the checked or unchecked icon.
            field = value
            changeCheck()
            binding.ivCheck.delay(500)
        }
    /**
     * This stays null when the launching Intent lacks the loginMobile extra, and then both the
     * send-code and finish taps return without doing anything.
     */
    private var phoneNumber: String? = null

    override val binding: ActivityLoginForgetPasswordBinding by inflate(ActivityLoginForgetPasswordBinding::inflate)

    /**
     * The ViewModel is created on first access, so build receives this activity only when a code
     * is first requested.
     */
    private val verifyViewModel: UserContract.UserVerifyViewModel by lazy {
        ViewModelProvider(this)[UserVerifyViewModelImpl::class.java].apply {
            build(this@LoginForgetPasswordActivity)
        }
    }

    private val forgetPasswordViewModel: UserContract.UserForgetPasswordViewModel by lazy {
        ViewModelProvider(this)[UserForgetPasswordViewModelImpl::class.java].apply {
            build(this@LoginForgetPasswordActivity)
        }
    }
    /**
     * Seconds left on the resend countdown. It is shared between the coroutine loop and the reset
     * back to 60 when the loop ends.
     */
    private var time = 60

    override fun init() {
        binding.etVerifyCode.autoShowKeyboard()
        binding.ivIncludeTitleBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }

        phoneNumber = intent?.extras?.getString("loginMobile")
        binding.tvPhoneNumber.text = phoneNumber

        // Builds one agreement line with two white clickable spans, and each span opens the
        // web-view screen with its own title and URL.
        with(BaseExtension) {
            "我已阅读并同意《用户协议》和《隐私政策》".toSpannableString(
                "《用户协议》",
                textColor = ContextCompat.getColor(activity, R.color.white),
                listener = {
                    val bundle = Bundle()
                    bundle.putString("title", getString(R.string.user_agreement))
                    bundle.putString("url", Constant.urlUser)
                    ActivityUtils.currentActivity?.let {
                        // The intent is built from ActivityUtils.currentActivity rather than this
                        // activity, so if that is null the tap opens nothing.
                        val webViewIntent = Intent(it, WebViewActivity::class.java)
                        webViewIntent.putExtras(bundle)
                        it.startActivity(webViewIntent)
                    }
                }
            ).append(
                textToAppend = "《隐私政策》",
                textColor = ContextCompat.getColor(activity, R.color.white),
                listener = {
                    val bundle = Bundle()
                    bundle.putString("title", getString(R.string.privacy_policy))
                    bundle.putString("url", Constant.urlPrivacy)
                    ActivityUtils.currentActivity?.let {
                        val webViewIntent = Intent(it, WebViewActivity::class.java)
                        webViewIntent.putExtras(bundle)
                        it.startActivity(webViewIntent)
                    }
                }
            ).load(binding.tvAgreement)
        }
    }

    override fun setListeners() {
        binding.etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The clear button is shown only while the password field holds at least one
                // character.
                binding.tvClear.isVisible = s.toString().isNotEmpty()
            }
        })
        binding.tvSendCode.setOnClickListener(this)
        binding.tvClear.setOnClickListener(this)
        binding.tvFinish.setOnClickListener(this)
        binding.ivCheck.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_clear -> {
                binding.etPwd.setText("")
            }

            R.id.tv_send_code -> {
                // Rebinding the field to a local gives a non-null value for the call.
                val phoneNumber = phoneNumber ?: return
                verifyViewModel.getVerifyCode(phoneNumber, VerifyCode.FIND_PASSWORD.value())
                // The countdown starts as soon as the request is sent, without waiting for the
                // server's answer.
                startCountdown()
                binding.tvSendCode.delay(60000)
            }

            R.id.tv_finish -> {
                if (agreementCheck) {
                    val phoneNumber = phoneNumber ?: return
                    val pwd = binding.etPwd.text.toString()
                    // Only the length is checked here. For example, "abc12" has 5 characters and
                    // gets the toast, while "abc123" has 6 and is submitted.
                    val isCorrectLength = pwd.length in 6..16
                    if (isCorrectLength) {
                        // The verification code is passed exactly as typed, and this screen does
                        // no check on it.
                        forgetPasswordViewModel.forgetPassword(
                            phoneNumber,
                            binding.etPwd.text.toString(),
                            binding.etVerifyCode.text.toString()
                        )
                    } else {
                        toast("密码为6到16位数字或英文")
                    }
                    // This runs on both the submit path and the too-short path.
                    binding.tvFinish.delay()
                } else {
                    toast("需勾选同意协议和政策才能登陆呦")
                }
            }

            R.id.iv_check -> {
                // Assigning through the property runs its setter, which animates the swap to the
                // new checkbox icon.
                agreementCheck = !agreementCheck
            }
        }
    }

    /**
     * 改变勾选
     */
    private fun changeCheck() {
        // The icon shrinks to 0.8 width and fades out over 200 ms. At the end its image is
        // swapped, and then it grows back and fades in over another 200 ms. The second animation
        // is given an empty listener so that this end callback replaces its own listener instead
        // of firing again.
        binding.ivCheck.animate().scaleX(0.8f).alpha(0f).setDuration(200)
            .setListener(object : AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    binding.ivCheck.setImageResource(
                        if (agreementCheck) R.mipmap.icon_login_checked else R.mipmap.icon_login_check
                    )
                    binding.ivCheck.animate().scaleX(1f).alpha(1f).setDuration(200)
                        .setListener(object : AnimatorListener {}).start()
                }
            }).start()
    }

    private fun startCountdown() {
        lifecycleScope.launch {
            // Each pass shows the remaining seconds, keeps the button disabled and waits one
            // second. Starting from 60, the label counts 60S down to 1S before the loop exits.
            while (time > 0) {
                binding.tvSendCode.text = "${time}S"
                binding.tvSendCode.isEnabled = false
                time--
                delay(1000)
            }
            // The button is re-enabled with the resend label, and time is set back to 60 so the
            // next tap gets a full countdown.
            binding.tvSendCode.text = "重新发送"
            binding.tvSendCode.isEnabled = true
            time = 60  // 重置计时器
        }
    }

    override fun getVerifyCode(bean: Bean<Any>) {
        // A 200 code shows the sent notice; other codes show the server's message.
        if (bean.code == 200) {
            NotificationToast.show(activity, getString(R.string.forget_pwd1))
        } else {
            NotificationToast.show(activity, bean.message)
        }
    }

    /**
     * A 200 code shows the success notice and closes the screen. Any other code shows the server's
     * message and leaves the form open for another try.
     */
    override fun forgetPassword(bean: Bean<Any>) {
        if (bean.code == 200) {
            NotificationToast.show(activity, getString(R.string.forget_pwd2))
            finish()
        } else {
            NotificationToast.show(activity, bean.message)
        }
    }

    override fun onFail(e: Throwable) {

    }
}
