// Stand-in for ChinaUMS unified pay's result listener (com.chinaums.pppay.unify, not served on Maven Central).
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
