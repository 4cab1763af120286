/*
 * Covers UnityPlayerActivity's side of the game: the launch info AndroidPlugin.GetAppLaunchInfo
 * builds from the view link, the lifecycle and key messages, the wake lock that follows resume,
 * and whether Bugly starts from the BUGLY_APP_ID meta-data. Activities come from Robolectric
 * directly or from GameHost.launch, and each launch replaces the launch info kept from the one
 * before.
 */
package com.taltarex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.taltarex.unity.plugin.AndroidPlugin;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class YLActivityTest {
    @Test
    public void launchInfoComesFromTheViewLink() throws Exception {
        var c = Robolectric.buildActivity(UnityPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("taltarex://game/room?id=12&from=qq"))).setup();
        JSONObject info = new JSONObject(AndroidPlugin.GetAppLaunchInfo());
        // The link is split into scheme, host, path with its leading slash, and the raw query, and
        // args holds each query parameter by name.
        assertEquals("taltarex|game|/room|id=12&from=qq|12|qq", info.getString("scheme") + "|" + info.getString("host")
                + "|" + info.getString("path") + "|" + info.getString("query") + "|"
                + info.getJSONObject("args").getString("id") + "|" + info.getJSONObject("args").getString("from"));

        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("taltarex://shop")));
        // A link with no query gives only scheme, host and an empty path, with no query or args
        // keys.
        assertEquals("{\"scheme\":\"taltarex\",\"host\":\"shop\",\"path\":\"\"}", AndroidPlugin.GetAppLaunchInfo());
        c.newIntent(new Intent(Intent.ACTION_MAIN));
        // A new intent that carries no data leaves the earlier info in place.
        assertEquals("{\"scheme\":\"taltarex\",\"host\":\"shop\",\"path\":\"\"}", AndroidPlugin.GetAppLaunchInfo());

        GameHost.launch();
        // A fresh launch without a link reports null.
        assertNull(AndroidPlugin.GetAppLaunchInfo());
    }

    @Test
    public void lifecycleReachesTheGameAndWakeLocksFollowResume() throws Exception {
        var c = GameHost.launch();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The wake lock is held while the activity is resumed and released by pause and stop.
        assertTrue(lock.isHeld());
        for (int away : new int[] {0, 1}) {
            c.pause().stop();
            assertFalse(lock.isHeld());
            assertEquals("", GameHost.lastReceived("AndroidPluginCallback.OnEnterBackground"));
            // OnEnterForeground carries the whole seconds spent away: 300 ms gives 0 and 1300 ms
            // gives 1.
            Thread.sleep(away * 1000L + 300);
            c.restart().start().resume();
            assertEquals(String.valueOf(away), GameHost.lastReceived("AndroidPluginCallback.OnEnterForeground"));
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        }
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // OnKeyUp reports the key code, and KEYCODE_VOLUME_UP is 24.
        assertEquals("24", GameHost.lastReceived("AndroidPluginCallback.OnKeyUp"));
        c.pause().stop().destroy();
        // Destroy sends OnTerminate with no argument.
        assertEquals("", GameHost.lastReceived("AndroidPluginCallback.OnTerminate"));
    }

    @Test
    public void buglyStartsOnlyForAMetaPrefixedAppId() {
        // Neither a missing id nor a plain number starts Bugly, so the app id never becomes
        // 900012345.
        for (String id : new String[] {null, "900012345"}) {
            if (id != null) {
                metaData().putString("BUGLY_APP_ID", id);
            }
            GameHost.launch();
            assertNotEquals("900012345", CrashReport.getAppID());
        }
        // With the meta_ prefix, the part after it becomes Bugly's app id on the next launch.
        metaData().putString("BUGLY_APP_ID", "meta_900012345");
        GameHost.launch();
        // Started: from here on Bugly may only reach a closed local port, until it is closed.
        CrashReport.setServerUrl("http://127.0.0.1:1/");
        CrashReport.setHttpProxy("127.0.0.1", 1);
        assertEquals("900012345", CrashReport.getAppID());
        // closeBugly stops it so it does not keep running into later tests.
        CrashReport.closeBugly();
    }

    private static android.os.Bundle metaData() {
        // The shadow package manager's package info is mutable, so meta-data put here is read by
        // the next launch.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.taltarex.unity").applicationInfo.metaData;
    }
}
