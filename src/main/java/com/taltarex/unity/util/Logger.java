/*
 * Writes error text to logcat under the tag "Unity" and forwards the same text to the game through
 * AndroidPluginCallback.
 */
package com.taltarex.unity.util;

import android.util.Log;

import com.taltarex.unity.plugin.AndroidPluginCallback;

public class Logger {

    private static final String TAG = "Unity";

    /**
     * Logs an error and hands the line to the game (AndroidPluginCallback.OnPrintLog). Called inside
     * catch blocks, so it never throws.
     */
    public static void Error(String msg) {
        try {
            // String.valueOf makes a null message log as "null".
            Log.e(TAG, String.valueOf(msg));
            AndroidPluginCallback.OnPrintLog(msg);
        } catch (Throwable e) {
            // nothing left to report to
        }
    }
}
