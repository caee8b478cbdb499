package com.ixrolio.comic.mvvm.view.utils

import androidx.fragment.app.FragmentActivity
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.ixrolio.comic.mvvm.model.bean.AdObject
import com.ixrolio.comic.mvvm.view.listener.AdCallBackByAdMobile

/** Loads and shows GroMore full-screen ads. */
object AdLoadUtils {
    private const val INTERSTITIAL_ID = "YOUR_GROMORE_INTERSTITIAL_ID"
    private const val REWARD_ID = "YOUR_GROMORE_REWARD_ID"

    /** Shows an interstitial; the callback gets it to free once it is closed. */
    fun interstitialFullAd(activity: FragmentActivity, callback: AdCallBackByAdMobile<GMInterstitialFullAd?>) {
        val ad = GMInterstitialFullAd(activity, INTERSTITIAL_ID)
        ad.loadAd {
            ad.setAdInterstitialFullListener { callback.onAdClose(AdObject(ad)) }
            ad.showAd(activity)
        }
    }

    /**
     * Shows a rewarded video. The callback hears the close only when the reward was granted (so an
     * unlock waits for it); an ad closed without reward is freed here.
     */
    fun videoAd(activity: FragmentActivity, callback: AdCallBackByAdMobile<GMRewardAd>) {
        val ad = GMRewardAd(activity, REWARD_ID)
        ad.loadAd {
            var rewarded = false
            ad.setRewardAdListener(object : GMRewardAd.Listener {
                override fun onRewardVerify() {
                    rewarded = true
                }

                override fun onRewardedAdClosed() {
                    if (rewarded) callback.onAdClose(AdObject(ad)) else ad.destroy()
                }
            })
            ad.showRewardAd(activity)
        }
    }
}
