/*
 * Sends user feedback. A tap on submit checks that the trimmed text is not empty, disables the
 * button, and hands the text and contact to the view model. A reply or a failure re-enables the
 * button. A 200 reply shows a toast and closes the screen; any other reply shows the server's
 * message.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ActivityFaceBackBinding
import com.ixrolio.comic.mvvm.contract.MyContract
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.ixrolio.comic.mvvm.viewmodel.MyFeedbackViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.bean.Bean

/**
 * Feedback: the text (required) and an optional contact are sent to the server.
 */
class FaceBackActivity : BaseActivity<ActivityFaceBackBinding>(), MyContract.MyFeedbackView {
    override val binding by inflater(ActivityFaceBackBinding::inflate)

    private val viewModel: MyContract.MyFeedbackViewModel by lazy {
        ViewModelProvider(this)[MyFeedbackViewModelImpl::class.java].also { it.build(this) }
    }

    override fun init() {
        binding.include.tvTitle.setText(R.string.screen_feedback_title)
    }

    override fun setListeners() {
        binding.include.ivIncludeTitleBack.setOnClickListener { finish() }
        binding.tvSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit -> {
                val content = binding.etContent.text.toString().trim()
                if (content.isEmpty()) {
                    showDefaultToast(getString(R.string.screen_feedback_empty))
                } else {
                    // The button stays disabled while the request runs, so repeated taps cannot
                    // send the feedback twice.
                    binding.tvSubmit.isEnabled = false
                    // The contact is trimmed too and may be empty.
                    viewModel.feedback(content, binding.etContact.text.toString().trim())
                }
            }
        }
    }

    override fun feedback(bean: Bean<Any>) {
        binding.tvSubmit.isEnabled = true
        if (bean.code == 200) {
            showDefaultToast(getString(R.string.screen_feedback_sent))
            finish()
        } else {
            showDefaultToast(bean.message)
        }
    }

    override fun onFail(e: Throwable) {
        // Only re-enables the button so the user can send again; no message is shown.
        binding.tvSubmit.isEnabled = true
    }
}
