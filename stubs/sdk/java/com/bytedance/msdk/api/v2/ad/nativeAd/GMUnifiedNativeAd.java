// Stand-in for Bytedance GroMore's feed (express native) ad loader (not served on Maven Central).
// No ad network here: each load gives empty ads (a blank, zero-size view; nothing paid).
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd {
    public interface LoadCallback {
        void onAdLoaded(List<GMNativeAd> ads);
    }

    private final Context context;

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
    }

    public void loadAd(int count, LoadCallback callback) {
        List<GMNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) ads.add(new GMNativeAd(context));
        callback.onAdLoaded(ads);
    }
}
