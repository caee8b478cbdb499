// Stand-in for Bytedance AppLog analytics (not served on Maven Central): accepts calls, sends nothing.
package com.bytedance.applog;

import org.json.JSONObject;

public final class AppLog {
    private static volatile String userUniqueId;

    private AppLog() {
    }

    /** Sets (or with null clears) the id later events would be reported under. */
    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /** Accepted and dropped: nothing is sent. */
    public static void onEventV3(String event, JSONObject params) {
    }
}
