// Stand-in for ChinaUMS unified pay's request (com.chinaums.pppay.unify, not served on Maven Central).
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public static final String CHANNEL_WEIXIN = "01";

    public String payChannel;
    public String payData;
}
