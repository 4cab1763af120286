/*
 * Singleton that takes app, lifecycle, pay and register events and writes each as one debug log
 * line, tagged with the user set through setUserUniqueID.
 */
package com.telbeno.common.plugin.adstatistics;

import android.app.Activity;

import com.telbeno.sdk.utils.MrLogger;

/**
 * 数数统计封装. No analytics SDK is on the build, so each event is reported through MrLogger.
 */
public class CommonMrAdSdk {
    private static CommonMrAdSdk SINGLETON = null;
    private String userUniqueID;

    private CommonMrAdSdk() {
    }

    public static CommonMrAdSdk getInstance() {
        if (SINGLETON == null) {
            synchronized (CommonMrAdSdk.class) {
                // Checked again inside the lock, so two threads that both pass the first check
                // still create only one instance.
                if (SINGLETON == null) {
                    SINGLETON = new CommonMrAdSdk();
                }
            }
        }
        return SINGLETON;
    }

    private void event(String name, String detail) {
        // Example: after setUserUniqueID("42"), onPause on an activity whose local class name is
        // MainActivity logs "CommonMrAdSdk onPause user=42 MainActivity". Before any uid is set
        // the line reads "user=null", and a null detail adds nothing after it.
        MrLogger.d("CommonMrAdSdk " + name + " user=" + userUniqueID + (detail == null ? "" : " " + detail));
    }

    public void activateApp(Activity activity) {
        event("activateApp", activity.getPackageName());
    }

    public void startApp(Activity activity) {
        event("startApp", activity.getPackageName());
    }

    public void onResume(Activity activity) {
        event("onResume", activity.getLocalClassName());
    }

    public void onPause(Activity activity) {
        event("onPause", activity.getLocalClassName());
    }

    public void payEvent(Activity activity, String json) {
        event("payEvent", json);
    }

    public void registerEvent(Activity activity) {
        event("registerEvent", null);
    }

    /** null clears the user (logout). */
    public void setUserUniqueID(String uid) {
        userUniqueID = uid;
        event("setUserUniqueID", null);
    }
}
