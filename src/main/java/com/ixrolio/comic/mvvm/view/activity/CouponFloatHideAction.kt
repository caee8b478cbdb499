/*
 * Hides the floating coupon, shows the drag view in its place, and stops the coupon's timer.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.view.View

class CouponFloatHideAction(private val comicReadActivity: ComicReadActivity) :
        () -> Unit {
    override fun invoke() {
        comicReadActivity.binding.floatCoupon.visibility = View.GONE
        comicReadActivity.binding.dragView.visibility = View.VISIBLE
        comicReadActivity.binding.floatCoupon.cancelTime()
    }
}
