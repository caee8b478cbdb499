/*
 * Sets the page title and closes on the back icon; the page handles no other taps.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ActivityServiceBinding
import com.melvitix.tools.base.BaseActivity

/**
 * The customer service page: service hours and how to reach the service.
 */
class ServiceActivity : BaseActivity<ActivityServiceBinding>() {
    override val binding by inflater(ActivityServiceBinding::inflate)

    override fun init() {
        binding.include.tvTitle.setText(R.string.screen_service_title)
    }

    override fun setListeners() {
        binding.include.ivIncludeTitleBack.setOnClickListener { finish() }
    }

    override fun onClick(v: View?) {
    }
}
