// Stand-in for ChinaUMS unified pay (com.chinaums.pppay.unify.UnifyPayPlugin, not served on Maven Central).
// No payment app here: a sent request stays pending and unpaid. Only a test's own answer(...) reports a
// result for it ("0000" paid, "1000" cancelled, anything else failed).
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;

    private UnifyPayRequest pending;
    private UnifyPayListener listener;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) instance = new UnifyPayPlugin();
        return instance;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        pending = request;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    /** Test hook: the payment app returns this result for the pending request; false if none is pending. */
    public static synchronized boolean answer(String resultCode, String resultInfo) {
        UnifyPayPlugin p = instance;
        if (p == null || p.pending == null || p.listener == null) return false;
        p.pending = null;
        p.listener.onResult(resultCode, resultInfo);
        return true;
    }
}
