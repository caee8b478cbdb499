package com.ixrolio.comic.mvvm.view.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ActivityVipBinding
import com.ixrolio.comic.mvvm.view.fragment.VipFragment
import com.melvitix.tools.base.BaseActivity

/**
 * Buy or open VIP (extras "form", "comicId"): hosts the VIP packages page.
 */
class VipActivity : BaseActivity<ActivityVipBinding>() {
    override val binding by inflater(ActivityVipBinding::inflate)

    /**
     * Type 1 shows the VIP packages.
     */
    override fun init() = showPackages(1)

    override fun setListeners() {
    }

    override fun onClick(v: View?) {
    }
}

/**
 * Shows VipFragment with packages of [type] (1 VIP, 2 coins) and this activity's extras.
 */
internal fun FragmentActivity.showPackages(type: Int) {
    // If a fragment is already in R.id.fl, for example after the activity is recreated, no second
    // one is added.
    if (supportFragmentManager.findFragmentById(R.id.fl) != null) return
    val fragment = VipFragment()
    // A copy of the extras, so the fragment gets "form" and "comicId" plus "type". With no extras
    // it gets only "type".
    fragment.arguments = Bundle(intent.extras ?: Bundle()).apply { putInt("type", type) }
    supportFragmentManager.beginTransaction().add(R.id.fl, fragment).commit()
}
