/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.MdidSdkHelper): answers the device's
 * identifiers, computed from the device (ANDROID_ID, else the build fingerprint): OAID from the
 * device, VAID per developer (package prefix), AAID per app. Records each call through
 * android.util.Log (tag "MdidSdk").
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.nio.charset.Charset;
import java.util.UUID;

public class MdidSdkHelper {
    /** The call succeeded and the listener was called. */
    private static final int RESULT_OK = 0;

    /**
     * Always answers supported, with name-based UUIDs made from ANDROID_ID or the build
     * fingerprint, and calls the listener before returning 0; the real SDK reads vendor
     * identifiers and may fail or answer later.
     */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String device = androidId != null ? androidId : Build.FINGERPRINT + "/" + Build.SERIAL;
        String pkg = context.getPackageName();
        final String oaid = id("oaid", device);
        final String vaid = id("vaid", device + "/" + pkg.substring(0, Math.max(0, pkg.lastIndexOf('.'))));
        final String aaid = id("aaid", device + "/" + pkg);
        Log.i("MdidSdk", "InitSdk " + pkg + " isGetOAID=" + isGetOAID + " oaid=" + oaid);
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return RESULT_OK;
    }

    private static String id(String kind, String seed) {
        return UUID.nameUUIDFromBytes((kind + ":" + seed).getBytes(Charset.forName("UTF-8"))).toString();
    }
}
