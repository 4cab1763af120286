/*
 * Checks DeviceInfo2's singleton getters against Robolectric's shadow telephony, connectivity and
 * package state, then checks that a null context makes each getter return its own failure marker.
 * Stack traces reach System.err only while Config.debugMode is on. The second test captures
 * System.err to see this and restores both in finally.
 */
package com.selretix.cdsdkstatistics.sdk;

import static com.taltarex.unity.GameHost.logged;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfo2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceInfo2 info = DeviceInfo2.getInstance();

    @Test
    public void gettersReadTheDevice() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // A known operator code maps to a carrier name, while an unknown one such as 310260 comes
        // back as the raw code.
        shadowOf(tm).setSimOperator("46002");
        assertEquals("中国移动", info.getCarrierName(app));
        shadowOf(tm).setSimOperator("310260");
        assertEquals("310260", info.getCarrierName(app));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A connected mobile network of subtype LTE is reported as 4G.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", info.getNetworkType(app));
        assertTrue(info.getBuildSignature().matches("[0-9]{13}"));
        // Wrapping the comma-joined list in commas makes contains match one whole package name,
        // never a prefix of a longer one.
        assertTrue(("," + info.getInstalledPackageNames(app) + ",").contains("," + app.getPackageName() + ","));
    }

    @Test
    public void failuresGiveMarkersTracedInDebugMode() {
        PrintStream err = System.err;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        System.setErr(new PrintStream(trace, true));
        try {
            // With debug mode off, the failure prints nothing to System.err.
            assertEquals("fail", info.getImsi(null));
            assertEquals("", trace.toString());
            Config.debugMode = true;
            // Each getter has its own marker: an empty string, error, cnf, fail, and -1 for the
            // screen width.
            assertEquals(Arrays.asList("", "error", "cnf", "fail", "-1"), Arrays.asList(info.getDeviceId2(null),
                    info.getWifiSsid(null), info.getAppVersionName(null), info.getInstalledPackageNames(null),
                    "" + info.getScreenWidth(null)));
            assertTrue(trace.toString().contains("NullPointerException"));
        } finally {
            System.setErr(err);
            // Config.debugMode is static, so it is reset even when an assertion fails.
            Config.debugMode = false;
        }
        // Only the getImsi failure is logged under the util tag; the debug-mode failures add
        // nothing there.
        assertEquals(Arrays.asList("get ismi fail"), logged("util"));
    }
}
