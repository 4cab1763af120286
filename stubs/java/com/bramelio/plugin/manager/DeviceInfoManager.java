/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * the device info of a merchant app and channel.
 */
package com.bramelio.plugin.manager;

import com.bramelio.plugin.device.DeviceInfoBuilder;

public class DeviceInfoManager {
    public static String getDeviceInfo(String appId, String channelId, DeviceInfoBuilder builder) {
        return "appId=" + appId + "&channelId=" + channelId + "&" + builder;
    }
}
