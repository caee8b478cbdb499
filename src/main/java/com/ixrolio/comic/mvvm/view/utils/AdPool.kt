package com.ixrolio.comic.mvvm.view.utils

import android.view.ViewGroup
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd
import java.util.WeakHashMap

/** Chapter-end feed ads: one live GroMore ad per container; a reused container frees its old ad. */
object AdPool {
    private const val FEED_ID = "YOUR_GROMORE_FEED_ID"
    private val shown = WeakHashMap<ViewGroup, GMNativeAd>()

    fun loadAd(container: ViewGroup) {
        shown.remove(container)?.destroy()
        GMUnifiedNativeAd(container.context, FEED_ID).loadAd(1) { ads ->
            val ad = ads.firstOrNull() ?: return@loadAd
            val view = ad.expressView ?: return@loadAd
            container.addView(view)
            shown[container] = ad
        }
    }
}
