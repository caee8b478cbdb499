package com.ixrolio.comic.mvvm.model.bean

import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd

/** An SDK ad handed to a caller, who frees it with destroyAd(). */
class AdObject<T>(private val ad: T) {
    fun destroyAd() {
        // Any other ad type passes through untouched, so destroyAd() then does nothing.
        when (ad) {
            is GMRewardAd -> ad.destroy()
            is GMInterstitialFullAd -> ad.destroy()
        }
    }
}
