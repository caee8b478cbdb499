/*
 * Reward-ad callback that, once the ad closes, frees the ad and asks the reading view model to
 * unlock the chapter held in buyChapterList.
 */
package com.ixrolio.comic.mvvm.view.activity

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.ixrolio.comic.mvvm.model.bean.AdObject
import com.ixrolio.comic.mvvm.view.listener.AdCallBackByAdMobile

class AdUnlockChapterCallback(private val comicReadActivity: ComicReadActivity) :
        AdCallBackByAdMobile<GMRewardAd> {
    override fun onAdClose(ad: AdObject<GMRewardAd>?) {
        super.onAdClose(ad)
        ad?.destroyAd()
        // The unlock request is sent only when buyChapterList is set, and its chapter_id must be
        // non-null here. The second argument is always 0.
        comicReadActivity.buyChapterList?.let {
            comicReadActivity.readViewModel.watchAdUnlockChapter(it.chapter_id!!, 0)
        }
    }
}
