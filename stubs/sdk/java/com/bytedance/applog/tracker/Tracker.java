// Stand-in for Bytedance AppLog's click tracker (not served on Maven Central): accepts calls, sends nothing.
package com.bytedance.applog.tracker;

import android.view.View;

public final class Tracker {
    private Tracker() {
    }

    public static void onClick(View view) {
    }
}
