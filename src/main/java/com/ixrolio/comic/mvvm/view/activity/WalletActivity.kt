package com.ixrolio.comic.mvvm.view.activity

import android.view.View
import com.ixrolio.comic.databinding.ActivityVipBinding
import com.melvitix.tools.base.BaseActivity

/**
 * My wallet (extras "form", "comicId"): the score and the coin packages, same pay flow as VIP.
 */
class WalletActivity : BaseActivity<ActivityVipBinding>() {
    override val binding by inflater(ActivityVipBinding::inflate)

    /**
     * Same layout and host as VipActivity, showing type 2 (coin packages).
     */
    override fun init() = showPackages(2)

    override fun setListeners() {
    }

    override fun onClick(v: View?) {
    }
}
