/*
 * When invoked, opens the VIP page with the source tag readPageFloatCoupon and the current comic
 * id.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.ixrolio.comic.mvvm.view.utils.SkipUtil

class CouponFloatSkipAction(private val comicReadActivity: ComicReadActivity) :
        () -> Unit {
    override fun invoke() {
        SkipUtil.skipVipActivity("readPageFloatCoupon", comicReadActivity.comicId)
    }

}
