/*
 * Stand-in for TalkingData's ad-tracking SDK (com.tendcloud.appcpa.TalkingDataAppCpa, a vendor
 * jar). It records each call with the values it received through android.util.Log (tag
 * "TalkingDataAppCpa"); the device id it is asked for is computed from the device (ANDROID_ID and
 * build fingerprint).
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

/**
 * Unlike TalkingData's SDK, which uploads these events, each method here only writes a log line,
 * so nothing leaves the device and no call depends on init running first.
 */
public class TalkingDataAppCpa {
    private static final String TAG = "TalkingDataAppCpa";

    public static void init(Context context, String appId, String channelId) {
        Log.i(TAG, "init " + appId + ", " + channelId);
    }

    public static void onRegister(String accountId) {
        Log.i(TAG, "onRegister " + accountId);
    }

    public static void onLogin(String accountId) {
        Log.i(TAG, "onLogin " + accountId);
    }

    public static void onReceiveDeepLink(String link) {
        Log.i(TAG, "onReceiveDeepLink " + link);
    }

    public static void onCreateRole(String name) {
        Log.i(TAG, "onCreateRole " + name);
    }

    public static void onPay(String userId, String orderId, int amount, String currency, String payType) {
        Log.i(TAG, "onPay " + userId + ", " + orderId + ", " + amount + ", " + currency + ", " + payType);
    }

    /** A name-based UUID of the device's ANDROID_ID and build, so each device keeps its own id. */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = UUID.nameUUIDFromBytes((androidId + Build.FINGERPRINT).getBytes()).toString();
        Log.i(TAG, "getDeviceId " + id);
        return id;
    }
}
