/*
 * Password login screen: the user enters a phone number and password, must tick the agreement box,
 * and the input is checked before the credentials go to a login view model that reports back
 * through login() and onFail(). setListeners routes taps on the check icon, clear, forget and
 * login views to onClick, which picks an action by view id. agreementCheck is shared state:
 * onClick flips it through setAgreementCheck, the login branch reads it, and changeCheck's
 * animation reads it when the fade-out ends. The agreement text gets two tappable spans that each
 * open a web view with a title and URL.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.bytedance.applog.tracker.Tracker
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ActivityLoginPasswordBinding
import com.ixrolio.comic.mvvm.contract.UserContract
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.ixrolio.comic.mvvm.viewmodel.UserLoginViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.BaseExtension
import com.melvitix.tools.bean.Bean
import com.melvitix.tools.listener.AnimatorListener
import com.melvitix.tools.utils.ActivityUtils
import com.melvitix.tools.utils.ViewUtils
import com.melvitix.tools.utils.toast

/**
 * 登录页面
 */
class LoginPasswordActivity : BaseActivity<ActivityLoginPasswordBinding>(), UserContract.UserLoginView {

    override val binding by inflate(ActivityLoginPasswordBinding::inflate)

    /**
     * 手机号的正则
     */
    private val phoneRegex = Regex("^1[0-9]{10}$")
    /**
     * Lazy, so the view model is only created and given this activity through build on the first
     * login attempt that passes validation.
     */
    private val viewModel: UserContract.UserLoginViewModel by lazy {
        ViewModelProvider(this).get(UserLoginViewModelImpl::class.java).apply { build(this@LoginPasswordActivity) }
    }


    override fun init() {

    }


    /**
     * Starts false, so login is refused until the check icon has been tapped once.
     */
    private var agreementCheck = false

    /**
     * The flag is set before changeCheck so the animation's end callback picks the image for the
     * new value.
     */
    private fun setAgreementCheck(check: Boolean) {
        agreementCheck = check
        changeCheck()
        ViewUtils.delay(binding.ivCheck, 500)
    }


    override fun setListeners() {

        binding.ivIncludeTitleBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        // These views share this activity's onClick; the back icon uses its own lambda instead.
        binding.tvLogin.setOnClickListener(this)
        binding.tvForget.setOnClickListener(this)
        binding.tvClear.setOnClickListener(this)




        binding.ivCheck.setOnClickListener(this)


        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The clear button shows only while the phone field has text, so tapping it
                // empties the field and this watcher hides it again.
                binding.tvClear.visibility = if (s.toString().isEmpty()) View.GONE else View.VISIBLE
            }
        })



        // 设置用户协议和隐私政策的字体颜色与点击跳转
        with(BaseExtension) {
            "我已阅读并同意《用户协议》和《隐私政策》".toSpannableString(
                "《用户协议》", color = ContextCompat.getColor(activity, R.color.white)) {
                val bundle = Bundle()
                bundle.putString("title", getString(R.string.user_agreement))
                bundle.putString("url", Constant.urlUser)
                // If no current activity is known, the tap does nothing.
                ActivityUtils.currentActivity?.let {
                    val intent = Intent(it, WebViewActivity::class.java)
                    intent.putExtras(bundle)
                    it.startActivity(intent)
                }
            }.append("《隐私政策》", color = ContextCompat.getColor(activity, R.color.white)) {
                val bundle = Bundle()
                bundle.putString("title", getString(R.string.privacy_policy))
                bundle.putString("url", Constant.urlPrivacy)
                ActivityUtils.currentActivity?.let {
                    val intent = Intent(it, WebViewActivity::class.java)
                    intent.putExtras(bundle)
                    it.startActivity(intent)
                }
            }.load(binding.tvAgreement)
        }

    }

    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.iv_check -> { setAgreementCheck(!agreementCheck) }




            R.id.tv_clear -> { binding.etPhone.setText("") }




            R.id.tv_forget -> {

                val phone = binding.etPhone.text.toString()
                // Only emptiness is checked here, not the phone format; the raw text is passed on
                // under "loginMobile".
                if(phone.isEmpty()){ "请输入手机号".showDefaultToast() }
                else {
                    val bundle = Bundle()
                    bundle.putString("loginMobile", phone)
                    ActivityUtils.currentActivity?.let {
                        val intent = Intent(it, LoginForgetPasswordActivity::class.java)
                        intent.putExtras(bundle)
                        it.startActivity(intent)
                    }
                }

            }




            R.id.tv_login -> {

                if(agreementCheck) {
                    val phone = binding.etPhone.text.toString()
                    val pwd = binding.etPwd.text.toString()
                    // The phone must be 11 digits starting with 1: "13800000000" passes, while
                    // "1380000000" (10 digits) or "23800000000" fails; then the password needs at
                    // least 6 characters, so "12345" is rejected.
                    if (!phoneRegex.matches(phone)) {
                        "请输入正确的手机号".showDefaultToast()
                    } else if (pwd.length < 6 ) {
                        "密码格式错误".showDefaultToast()
                    } else {
                        viewModel.login(phone, pwd)
                    }

                } else {
                    "需勾选同意协议和政策才能登陆呦".toast()
                }

                // Runs whatever the outcome, including when the agreement is not ticked.
                ViewUtils.delay(binding.tvLogin, 700)

            }

        }

    }

    /**
     * 更改同意协议选框
     */
    private fun changeCheck(){

        val ivCheck = binding.ivCheck

        ivCheck.animate().scaleX(0.8f).scaleY(0.8f)
            .alpha(0.0f).setDuration(200).setListener(object : AnimatorListener {
                // The image changes only after the fade-out reaches alpha 0, so the switch is
                // hidden. The second run gets an empty listener because the view's animator keeps
                // its last listener; without the reset, this callback would fire again and loop.
                override fun onAnimationEnd(animation: Animator) {
                    ivCheck.setImageResource(if (agreementCheck) R.mipmap.icon_login_checked else R.mipmap.icon_login_check)
                    binding.ivCheck.animate().scaleX(1f).scaleY(1f)
                        .alpha(1f).setDuration(200).setListener(object : AnimatorListener {})
                        .start()
                }
            }).start()

    }

    /**
     * Failures are ignored here, so nothing is shown to the user.
     */
    override fun onFail(e: Throwable) {

    }

    override fun login(bean: Bean<UserInfo>) {

        // Only code 200 counts as success and closes the screen; any other code shows the server
        // message and keeps the user here.
        if(bean.code == 200){
            "登陆成功".showDefaultToast()
            finish()
        } else {
            bean.message.showDefaultToast()
        }

    }

}
