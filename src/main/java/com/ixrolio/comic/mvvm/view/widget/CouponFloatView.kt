package com.ixrolio.comic.mvvm.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.ixrolio.comic.R
import com.ixrolio.comic.databinding.ViewCouponFloatBinding
import com.ixrolio.comic.mvvm.model.bean.CouponInfo

/**
 * Floating coupon: amount plus its own countdown. A tap on the coupon calls the icon listener;
 * the close mark hides the float, stops the countdown and calls the close listener.
 */
class CouponFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val binding = ViewCouponFloatBinding.inflate(LayoutInflater.from(context), this, true)
    private var clickIcon: (() -> Unit)? = null
    private var clickClose: (() -> Unit)? = null

    init {
        binding.llCoupon.setOnClickListener { clickIcon?.invoke() }
        binding.tvClose.setOnClickListener {
            visibility = GONE
            cancelTime()
            clickClose?.invoke()
        }
    }

    fun setCoupon(activity: FragmentActivity, coupon: CouponInfo.Coupon) {
        binding.tvAmount.text = context.getString(R.string.widget_coupon_amount, coupon.amount?.toString().orEmpty())
        binding.countDown.setBaseTime(coupon.remainTime ?: 0L)
        binding.countDown.start(activity)
    }

    fun cancelTime() {
        binding.countDown.cancel()
    }

    fun setClickIcon(listener: () -> Unit) {
        clickIcon = listener
    }

    fun setClickClose(listener: () -> Unit) {
        clickClose = listener
    }
}
