/*
 * Shows the author commission screen for the signed-in user. setListeners wires the back button,
 * fills nickname, ID, avatar and SVIP tag from Constant.user, and binds the withdraw button.
 * Tapping withdraw makes no request and always opens a one-button dialog saying there is no
 * commission to withdraw.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View
import coil.load
import com.ixrolio.comic.constant.Constant
import com.ixrolio.comic.databinding.ActivityAuthorCommissionBinding
import com.ixrolio.comic.databinding.DialogTitleOneButtonBinding
import com.ixrolio.comic.mvvm.view.utils.UserUtils
import com.melvitix.tools.base.BaseActivity
import com.melvitix.tools.base.dialog

class AuthorCommissionActivity : BaseActivity<ActivityAuthorCommissionBinding>() {
    override val binding: ActivityAuthorCommissionBinding by inflater(ActivityAuthorCommissionBinding::inflate)
    override fun init() {
    }

    override fun setListeners() {
        binding.ivIncludeTitleBack.setOnClickListener {
            finish()
        }
        // When Constant.user is null, the profile views keep their layout defaults.
        Constant.user?.run {
            binding.tvNickName.text = username
            binding.tvId.text = "ID:$idnumber"
            binding.ivAvatar.load(thumb)
            binding.ivVipTag.visibility = if (UserUtils.isSVip()) View.VISIBLE else View.GONE
        }

        binding.tvNowWithdraw.setOnClickListener {
            // A new dialog is built on each tap, and onBinding sets its text and dismiss handler
            // before show attaches it to supportFragmentManager.
            dialog(DialogTitleOneButtonBinding::inflate).apply {
                onBinding {
                    it.tvBt.text = "确认"
                    it.title.text = "您暂无佣金可以提现"
                    it.tvBt.setOnClickListener {
                        dismiss()
                    }
                }.show(supportFragmentManager)
            }
        }
    }
    override fun onClick(v: View?) {
    }
}
