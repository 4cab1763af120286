/*
 * Stand-in for Reyun's ad-tracking SDK (com.reyun.sdk.TrackingIO, a vendor jar). It records each
 * call with the values it received through android.util.Log (tag "TrackingIO"); the device id it
 * is asked for is computed from the device it was initialised on (ANDROID_ID and build
 * fingerprint; null before init).
 */
package com.reyun.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

/**
 * Every method here only writes a log line under the tag "TrackingIO" and sends nothing, whereas
 * the Reyun SDK reports these registration, login, payment and custom events to its tracking
 * service.
 */
public class TrackingIO {
    private static final String TAG = "TrackingIO";
    private static Context context;

    public static void initWithKeyAndChannelId(Context ctx, String appKey, String channelId) {
        context = ctx;
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + ", " + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "setLoginSuccessBusiness " + accountId);
    }

    public static void setPaymentStart(String transactionId, String itemId, String paymentType, float amount) {
        Log.i(TAG, "setPaymentStart " + transactionId + ", " + itemId + ", " + paymentType + ", " + amount);
    }

    public static void setPayment(String transactionId, String itemId, String paymentType, float amount) {
        Log.i(TAG, "setPayment " + transactionId + ", " + itemId + ", " + paymentType + ", " + amount);
    }

    public static String getDeviceId() {
        String id = null;
        if (context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = UUID.nameUUIDFromBytes((androidId + Build.FINGERPRINT).getBytes()).toString();
        }
        Log.i(TAG, "getDeviceId " + id);
        return id;
    }

    public static void setEvent(String eventName) {
        Log.i(TAG, "setEvent " + eventName);
    }

    public static void exitSdk() {
        context = null;
        Log.i(TAG, "exitSdk");
    }
}
