/*
 * Logs every SDK line under one tag so the output can be filtered in logcat; the debug flag is
 * static and shared by all callers.
 */
package com.telbeno.sdk.utils;

import android.util.Log;

/**
 * SDK 日志: debug lines only while debug is on, errors always.
 */
public class MrLogger {
    private static final String TAG = "telbeno_sdk_cn";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            // String.valueOf lets a null message print as "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
