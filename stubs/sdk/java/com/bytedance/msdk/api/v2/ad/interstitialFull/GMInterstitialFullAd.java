// Stand-in for Bytedance GroMore's full-screen interstitial ad (not served on Maven Central).
// No ad network here: loading gives an empty ad (nothing paid), and showing it closes at once.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

public class GMInterstitialFullAd {
    public interface LoadCallback {
        void onInterstitialFullAdLoad();
    }

    public interface Listener {
        void onInterstitialFullClosed();
    }

    private Listener listener;
    private boolean loaded;
    private boolean destroyed;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
    }

    public void loadAd(LoadCallback callback) {
        if (destroyed) return;
        loaded = true;
        callback.onInterstitialFullAdLoad();
    }

    public void setAdInterstitialFullListener(Listener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (!loaded || destroyed) return;
        loaded = false;
        if (listener != null) listener.onInterstitialFullClosed();
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
