// Stand-in for Bytedance GroMore's feed ad (not served on Maven Central): an empty express view.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class GMNativeAd {
    private View expressView;

    GMNativeAd(Context context) {
        expressView = new View(context);
    }

    /** The ad's view (null once destroyed). */
    public View getExpressView() {
        return expressView;
    }

    public void destroy() {
        if (expressView != null && expressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
        expressView = null;
    }
}
