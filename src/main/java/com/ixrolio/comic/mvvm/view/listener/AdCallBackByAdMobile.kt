package com.ixrolio.comic.mvvm.view.listener

import com.ixrolio.comic.mvvm.model.bean.AdObject

/** What AdLoadUtils reports about an SDK ad of type T. */
interface AdCallBackByAdMobile<T> {
    /** The ad was closed; for AdLoadUtils.videoAd only after its reward was granted. */
    fun onAdClose(ad: AdObject<T>?) {}
}
