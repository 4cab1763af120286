/*
 * Stand-in for the channel statistics SDK's entry class (com.selretix.cdsdkstatistics.sdk.
 * CdsdkStatistics; the SDK's DeviceInfo2 and Config are in src/main). It records each call with
 * the values it received through android.util.Log (tag "CdsdkStatistics"). init sets up the SDK's
 * HTTP client through DeviceInfo2.initImageLoader; the bid is computed from the device
 * (ANDROID_ID and build signature, through DeviceInfo2), null before init.
 */
package com.selretix.cdsdkstatistics.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class CdsdkStatistics {
    private static final String TAG = "CdsdkStatistics";
    private static final CdsdkStatistics instance = new CdsdkStatistics();

    private Application application;

    private CdsdkStatistics() {
    }

    public static void init(Application application, String appKey, String channel) {
        instance.application = application;
        DeviceInfo2.getInstance().initImageLoader(application);
        Log.i(TAG, "init " + appKey + ", " + channel);
    }

    public static CdsdkStatistics getInstance() {
        return instance;
    }

    public void regist(String regId) {
        Log.i(TAG, "regist " + regId);
    }

    public void paymentComplete(String transId, String userId, String payType, String currency, float amount) {
        Log.i(TAG, "paymentComplete " + transId + ", " + userId + ", " + payType + ", " + currency + ", " + amount);
    }

    public String getCdsBid() {
        String bid = null;
        if (application != null) {
            DeviceInfo2 info = DeviceInfo2.getInstance();
            String device = info.getAndroidId(application) + info.getBuildSignature();
            bid = UUID.nameUUIDFromBytes(device.getBytes()).toString();
        }
        Log.i(TAG, "getCdsBid " + bid);
        return bid;
    }

    public void startST(Activity activity) {
        Log.i(TAG, "startST " + (activity == null ? null : activity.getClass().getSimpleName()));
    }

    public void startHeartBeat() {
        Log.i(TAG, "startHeartBeat");
    }

    /** Whether the app's process is the one in front, as the activity manager reports it. */
    public boolean isRunningForeground() {
        boolean foreground = false;
        if (application != null) {
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (int i = 0; processes != null && i < processes.size(); i++) {
                ActivityManager.RunningAppProcessInfo process = processes.get(i);
                if (process.processName.equals(application.getPackageName())) {
                    foreground = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        Log.i(TAG, "isRunningForeground " + foreground);
        return foreground;
    }

    public void stopST(Activity activity) {
        Log.i(TAG, "stopST " + (activity == null ? null : activity.getClass().getSimpleName()));
    }
}
