// Stand-in for Bytedance GroMore's rewarded video ad (not served on Maven Central).
// No ad network here: loading gives an empty ad (nothing paid), and showing it ends at once.
// The reward is granted only when a test sets rewardNext.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

public class GMRewardAd {
    /** Test hook: the next ad shown grants its reward (then resets). */
    public static boolean rewardNext;

    public interface LoadCallback {
        void onRewardVideoAdLoad();
    }

    public interface Listener {
        void onRewardVerify();

        void onRewardedAdClosed();
    }

    private Listener listener;
    private boolean loaded;
    private boolean destroyed;

    public GMRewardAd(Activity activity, String adUnitId) {
    }

    public void loadAd(LoadCallback callback) {
        if (destroyed) return;
        loaded = true;
        callback.onRewardVideoAdLoad();
    }

    public void setRewardAdListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows a loaded ad once; the listener hears the reward (if granted) and the close. */
    public void showRewardAd(Activity activity) {
        if (!loaded || destroyed) return;
        loaded = false;
        Listener l = listener;
        if (l == null) return;
        if (rewardNext) {
            rewardNext = false;
            l.onRewardVerify();
        }
        l.onRewardedAdClosed();
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
