/*
 * Translates numeric pay-channel codes given as strings into channel names, using a static table
 * filled once at class load. getChannel returns "" for unknown codes.
 */
package com.telbeno.sdk.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值对应渠道
 */

public class MrPayChannelMap {
    private static Map<String, String> PAY_CHANNEL;
    static {
        PAY_CHANNEL = new HashMap<>();
        PAY_CHANNEL.put("1", "nowpay");
        PAY_CHANNEL.put("2", "alipay");
        PAY_CHANNEL.put("3", "swxpay");
    }

    /**
     * A code with no entry, or a null code, fails containsKey and gets "". For example, "4" gives
     * "".
     */
    public static String getChannel(String channel) {
        if (PAY_CHANNEL.containsKey(channel)) {
            return PAY_CHANNEL.get(channel);
        }
        return "";
    }
}
