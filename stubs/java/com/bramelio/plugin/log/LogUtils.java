/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * its log, written through android.util.Log (tag "bramelio").
 */
package com.bramelio.plugin.log;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "bramelio";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(Object obj) {
        Log.d(TAG, String.valueOf(obj));
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
