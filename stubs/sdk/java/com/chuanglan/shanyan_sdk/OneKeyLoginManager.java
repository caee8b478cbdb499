// Stand-in for ShanYan one-key login (com.chuanglan.shanyan_sdk, not served on Maven Central).
// No carrier gateway here: the phone number lookup reports that no account is available, unless a
// test's own completeWith(token) makes one available; the next auth then logs in with that token.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    /** Codes as the app reads them: 1022 init/lookup done, 1000 auth page or login done. */
    static final int OK_INIT = 1022, OK_AUTH = 1000, NO_ACCOUNT = 1023;

    public interface InitListener {
        void getInitStatus(int code, String result);
    }

    public interface GetPhoneInfoListener {
        void getPhoneInfoStatus(int code, String result);
    }

    public interface OpenLoginAuthListener {
        void getOpenLoginAuthStatus(int code, String result);
    }

    public interface OneKeyLoginListener {
        void getOneKeyLoginStatus(int code, String result);
    }

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static String pendingToken;

    private boolean initDone;
    private ShanYanUIConfig config;
    private boolean authOpen;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Test hook: an account is available, and the next openLoginAuth logs in with this token. */
    public static synchronized void completeWith(String token) {
        pendingToken = token;
    }

    public void init(Context context, String appId, InitListener listener) {
        initDone = true;
        listener.getInitStatus(OK_INIT, json("innerDesc", "init done"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (initDone && hasAccount()) {
            listener.getPhoneInfoStatus(OK_INIT, json("innerDesc", "number available"));
        } else {
            listener.getPhoneInfoStatus(NO_ACCOUNT, json("innerDesc", "no account available"));
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        config = portrait;
    }

    public void openLoginAuth(boolean autoFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        String token;
        synchronized (OneKeyLoginManager.class) {
            token = pendingToken;
            pendingToken = null;
        }
        if (!initDone || token == null) {
            openListener.getOpenLoginAuthStatus(NO_ACCOUNT, json("innerDesc", "no account available"));
            return;
        }
        authOpen = !autoFinish;
        openListener.getOpenLoginAuthStatus(OK_AUTH, json("innerDesc", "auth page open"));
        loginListener.getOneKeyLoginStatus(OK_AUTH, json("token", token));
    }

    public void finishAuthActivity() {
        authOpen = false;
    }

    private static synchronized boolean hasAccount() {
        return pendingToken != null;
    }

    private static String json(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
