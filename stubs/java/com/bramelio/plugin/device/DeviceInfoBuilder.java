/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * its device-info builder; toString gives the fields as key=value pairs.
 */
package com.bramelio.plugin.device;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfoBuilder {
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    private DeviceInfoBuilder put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public DeviceInfoBuilder setClientType(ClientType clientType) {
        return put("clientType", clientType);
    }

    public DeviceInfoBuilder setDeviceId(String deviceId) {
        return put("deviceId", deviceId);
    }

    public DeviceInfoBuilder setAndroidId(String androidId) {
        return put("androidId", androidId);
    }

    public DeviceInfoBuilder setModel(String model) {
        return put("model", model);
    }

    public DeviceInfoBuilder setOsVersion(String osVersion) {
        return put("osVersion", osVersion);
    }

    public DeviceInfoBuilder setScreen(String screen) {
        return put("screen", screen);
    }

    public DeviceInfoBuilder setNetwork(String network) {
        return put("network", network);
    }

    public DeviceInfoBuilder setLanguage(String language) {
        return put("language", language);
    }

    public DeviceInfoBuilder setDensityDpi(int densityDpi) {
        return put("densityDpi", densityDpi);
    }

    public DeviceInfoBuilder setTime(long time) {
        return put("time", time);
    }

    public DeviceInfoBuilder setAppName(String appName) {
        return put("appName", appName);
    }

    public DeviceInfoBuilder setAppVersion(String appVersion) {
        return put("appVersion", appVersion);
    }

    public DeviceInfoBuilder setPackageName(String packageName) {
        return put("packageName", packageName);
    }

    public DeviceInfoBuilder setOperator(String operator) {
        return put("operator", operator);
    }

    public DeviceInfoBuilder setTimeZone(String timeZone) {
        return put("timeZone", timeZone);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        return sb.toString();
    }
}
