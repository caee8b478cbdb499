// Stand-in for Tencent QQ connect's constants (com.tencent.connect.common, not served on Maven Central).
package com.tencent.connect.common;

public final class Constants {
    /** Request code of the QQ login activity result. */
    public static final int REQUEST_LOGIN = 11101;

    private Constants() {
    }
}
