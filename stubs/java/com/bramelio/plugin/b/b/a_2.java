/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * its device-info builder; toString gives the fields as key=value pairs.
 */
package com.bramelio.plugin.b.b;

import com.bramelio.plugin.b.a.b_2;

import java.util.LinkedHashMap;
import java.util.Map;

public class a_2 {
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    private a_2 put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public a_2 a(b_2 clientType) {
        return put("clientType", clientType);
    }

    public a_2 g(String deviceId) {
        return put("deviceId", deviceId);
    }

    public a_2 h(String androidId) {
        return put("androidId", androidId);
    }

    public a_2 i(String model) {
        return put("model", model);
    }

    public a_2 j(String osVersion) {
        return put("osVersion", osVersion);
    }

    public a_2 k(String screen) {
        return put("screen", screen);
    }

    public a_2 l(String network) {
        return put("network", network);
    }

    public a_2 m(String language) {
        return put("language", language);
    }

    public a_2 a(int densityDpi) {
        return put("densityDpi", densityDpi);
    }

    public a_2 a(long time) {
        return put("time", time);
    }

    public a_2 setAppName(String appName) {
        return put("appName", appName);
    }

    public a_2 setAppVersion(String appVersion) {
        return put("appVersion", appVersion);
    }

    public a_2 o(String packageName) {
        return put("packageName", packageName);
    }

    public a_2 p(String operator) {
        return put("operator", operator);
    }

    public a_2 n(String timeZone) {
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
