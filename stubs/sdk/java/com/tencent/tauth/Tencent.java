// Stand-in for Tencent QQ connect (com.tencent.tauth.Tencent, not served on Maven Central).
// No QQ app or account here: login reports that no account is available, unless a test's own
// completeWith(token) was called; the next login then completes with that access token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static String pendingToken;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Test hook: the next login completes with this access token. */
    public static synchronized void completeWith(String token) {
        pendingToken = token;
    }

    /** Answers the listener at once: onComplete({"access_token": token}) or onError. Returns 0 on success. */
    public int login(Activity activity, String scope, IUiListener listener) {
        String token;
        synchronized (Tencent.class) {
            token = pendingToken;
            pendingToken = null;
        }
        if (token == null) {
            listener.onError(new UiError(-1, "no QQ account available", null));
            return -1;
        }
        try {
            listener.onComplete(new JSONObject().put("access_token", token));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    /** Login answers its listener directly here, so no activity result carries one: always false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
