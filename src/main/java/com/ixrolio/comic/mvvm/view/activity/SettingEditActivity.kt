/*
 * Draws the profile only from Constant.userInfo and redraws it on each update; for a signed-in
 * user it also asks the view model for a refresh. The contract callbacks leave the screen
 * untouched, so what appears follows Constant.userInfo rather than the replies.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View
import androidx.lifecycle.ViewModelProvider
import coil.load
import com.ixrolio.comic.R
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ActivitySettingEditBinding
import com.ixrolio.comic.mvvm.contract.UserContract
import com.ixrolio.comic.mvvm.model.bean.UserInfo
import com.ixrolio.comic.mvvm.viewmodel.UserRefreshViewModelImpl
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.bean.Bean

/**
 * The profile: avatar, nickname and ID of the signed-in user, refreshed from the server on open.
 */
class SettingEditActivity : BaseActivity<ActivitySettingEditBinding>(), UserContract.UserRefreshView {
    override val binding by inflater(ActivitySettingEditBinding::inflate)

    private val viewModel: UserContract.UserRefreshViewModel by lazy {
        ViewModelProvider(this)[UserRefreshViewModelImpl::class.java].also { it.build(this) }
    }

    override fun init() {
        binding.include.tvTitle.setText(R.string.screen_setting_edit_title)
        Constant.userInfo.observe(this) { show(it.data) }
        // The refresh is requested only while Constant.user is non-null.
        if (Constant.user != null) viewModel.refreshUser()
    }

    private fun show(user: UserInfo?) {
        // A null or empty thumb loads the bundled icon_avatar; a null username or idnumber leaves
        // that text blank.
        if (user?.thumb.isNullOrEmpty()) binding.ivAvatar.load(R.mipmap.icon_avatar) else binding.ivAvatar.load(user?.thumb)
        binding.tvNickName.text = user?.username
        binding.tvId.text = user?.idnumber
    }

    override fun setListeners() {
        binding.include.ivIncludeTitleBack.setOnClickListener { finish() }
    }

    override fun onClick(v: View?) {
    }

    override fun refreshUser(bean: Bean<UserInfo>) {
    }

    override fun refreshToken(bean: Bean<String>) {
    }

    override fun onFail(e: Throwable) {
    }
}
