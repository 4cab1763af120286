/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.JLibrary): the library entry. Records the
 * call through android.util.Log (tag "MdidSdk").
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {
    /**
     * Only logs; the real entry prepares the library.
     */
    public static void InitEntry(Context context) {
        Log.i("MdidSdk", "JLibrary.InitEntry " + context.getPackageName());
    }
}
