/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * the device info of a merchant app and channel.
 */
package com.bramelio.plugin.manager.a;

public class a_2 {
    public static String a(String appId, String channelId, com.bramelio.plugin.b.b.a_2 builder) {
        return "appId=" + appId + "&channelId=" + channelId + "&" + builder;
    }
}
