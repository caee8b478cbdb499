/*
 * Second step of setting the teenager-mode password: it takes the first entry from the launching
 * intent's "password" extra and lets the user re-type it. The confirm button stays disabled until
 * exactly four characters are typed. On a match it stores the password, turns teenager status on
 * and posts event 124. The onEvent handler here finishes the screen on that same code, so while
 * subscribed this screen closes along with any other subscriber.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View

import androidx.core.content.ContextCompat

import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ActivityTeenagerPasswordReconfirmBinding
import com.ixrolio.comic.mvvm.view.utils.showDefaultToast
import com.ixrolio.comic.mvvm.view.utils.TeenagerUtil
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.event.BaseEvent
import com.melvitix.tools.event.EventUtils
import com.melvitix.tools.utils.ViewUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TeenagerPasswordReconfirmActivity : BaseActivity<ActivityTeenagerPasswordReconfirmBinding>() {
    override val binding by inflate(ActivityTeenagerPasswordReconfirmBinding::inflate)

    private var password: String? = null

    /**
     * True only when the field holds exactly four characters; initPassword reads it to style and
     * enable the button.
     */
    private var isPasswordComplete = false

    override fun init() {
        binding.run {
            ivIncludeTitleBack.setOnClickListener {
                finish()
            }

            ViewUtils.autoShowKeyboard(et)

            intent.extras?.run {
                // Left null when the extra is absent, which makes every confirm attempt fall
                // through to the mismatch toast.
                password = this.getString("password")
            }

            initPassword()
        }
    }

    override fun setListeners() {
        // Re-evaluated on every edit, so deleting a character after reaching four disables the
        // button again.
        binding.et.onTextChangeListener = {
            isPasswordComplete = it.length == 4

            initPassword()
        }

        binding.tv.setOnClickListener {
            // The button is only enabled at four characters, so this compares a complete entry
            // against the stored first entry.
            if (!password.isNullOrEmpty() && password == binding.et.text) {
                TeenagerUtil.teenagerPassword = password
                TeenagerUtil.teenagerStatus = true

                EventUtils.post(BaseEvent<Any>(124, true))

                "青少年模式已开启".showDefaultToast()
            } else {
                "密码不一致".showDefaultToast()
            }
        }
    }

    override fun onClick(v: View?) {
    }

    /**
     * Toggles the confirm button between its active and disabled looks from isPasswordComplete; called
     * once in init so it starts disabled.
     */
    private fun initPassword() {
        if (isPasswordComplete) {
            binding.tv.run {
                this.setBackgroundResource(R.drawable.shape_428eff_25)
                setTextColor(ContextCompat.getColor(activity, R.color.FCFCFC))

                this.isEnabled = true
            }
        } else {
            binding.tv.run {
                this.setBackgroundResource(R.drawable.shape_f2f2f2_25)
                setTextColor(ContextCompat.getColor(activity, R.color.CCCACA))

                this.isEnabled = false
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BaseEvent<Any>) {
        when (event.code) {
            124 -> {
                finish()
            }
        }
    }
}
