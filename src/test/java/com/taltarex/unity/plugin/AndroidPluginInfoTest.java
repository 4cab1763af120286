/*
 * Robolectric tests for the AndroidPlugin static queries that report device, package, memory,
 * storage, network, display and battery data to the game, mostly as JSON strings. Each test starts
 * the host activity through GameHost.launch before calling the plugin. It then changes shadowed
 * system services, secure settings or resource qualifiers and calls again, which shows which
 * values are read on every call and which are kept. Battery and connectivity receivers are checked
 * against resume and pause. Messages sent back to the game are read from GameHost's record of
 * received calls.
 */
package com.taltarex.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.taltarex.unity.GameHost;
import com.taltarex.unity.model.DeviceState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidPluginInfoTest {
    @Test
    public void deviceInfoWritesEveryFieldAndPhoneValuesOnlyWithPermission() throws Exception {
        Activity a = GameHost.launch().get();
        // The model is set before the first call and changed before the second, so getting M1 then
        // M2 shows it is read on every call rather than kept.
        ShadowBuild.setModel("M1");
        JSONObject info = new JSONObject(AndroidPlugin.GetDeviceInfo());
        assertEquals("M1", info.getString("model"));
        // Without READ_PHONE_STATE the phone-only fields are still written, as empty strings
        // rather than missing keys.
        assertEquals("", info.getString("deviceId"));
        assertEquals("", info.getString("networkClass"));
        // Pinning the key count catches any field that is dropped or added, with androidId the one
        // key allowed to come and go.
        assertEquals(info.has("androidId") ? 24 : 23, info.length()); // every field but androidId

        // The permission, device id and network type are all set after launch, so these values are
        // looked up per call and not at start.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        var tm = shadowOf(a.getSystemService(TelephonyManager.class));
        tm.setDeviceId("860000000000001");
        tm.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        ShadowBuild.setModel("M2");
        info = new JSONObject(AndroidPlugin.GetDeviceInfo());
        assertEquals("M2", info.getString("model"));
        assertEquals("860000000000001", info.getString("deviceId"));
        // An LTE network type is reported by its generation class, here 4G.
        assertEquals("4G", info.getString("networkClass"));
    }

    @Test
    public void memoryPackagesProcessesStorageAndTraffic() throws Exception {
        Activity a = GameHost.launch().get();
        ActivityManager am = a.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // Two sizes in turn show the value is read fresh and converted to megabytes: 2048 << 20 is
        // 2,147,483,648 bytes, reported back as 2048.
        for (long mb : new long[] {2048, 4096}) {
            mem.totalMem = mb << 20;
            shadowOf(am).setMemoryInfo(mem);
            assertEquals(mb, new JSONObject(AndroidPlugin.GetMemoryInfo()).getLong("totalMem"));
        }

        // Name and version are those of the app under test.
        JSONObject json = new JSONObject(AndroidPlugin.GetPackageInfo());
        assertEquals("com.taltarex.unity", json.getString("packageName"));
        assertEquals("1.0", json.getString("versionName"));

        // A second package with only a non-localised label is installed in the shadow package
        // manager, so the list must include other apps, named by that label, next to the app
        // itself.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.nonLocalizedLabel = "Other";
        shadowOf(a.getPackageManager()).installPackage(other);
        String all = AndroidPlugin.GetAllPackageInfos();
        assertTrue(all, all.contains("\"appName\":\"Other\"") && all.contains("\"com.taltarex.unity\""));

        // One process gives a JSON array of its name; an empty process list gives null rather than
        // an empty array.
        shadowOf(am).setProcesses(List.of(new ActivityManager.RunningAppProcessInfo("com.taltarex.unity:push", 42, null)));
        assertEquals("[\"com.taltarex.unity:push\"]", AndroidPlugin.GetProcessNames());
        shadowOf(am).setProcesses(List.of());
        assertNull(AndroidPlugin.GetProcessNames());

        // Internal storage is the app's files directory, and both traffic counters match
        // TrafficStats for the app's own uid.
        assertEquals(a.getFilesDir().getAbsolutePath(), AndroidPlugin.GetInternalStoragePath());
        int uid = a.getApplicationInfo().uid;
        assertEquals(TrafficStats.getUidRxBytes(uid), AndroidPlugin.GetReceiveByteNum());
        assertEquals(TrafficStats.getUidTxBytes(uid), AndroidPlugin.GetTransmitByteNum());
    }

    @Test
    public void uniqueIdIsAnUpperCaseMd5KeptForTheProcess() {
        Activity a = GameHost.launch().get();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The id is cached in the static unqiueID, so it is cleared by reflection to force a fresh
        // computation.
        ReflectionHelpers.setStaticField(AndroidPlugin.class, "unqiueID", null);
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "aaaa1111");
        String first = AndroidPlugin.GetUniqueID();
        // Thirty-two upper-case hex digits, the printed form of a 128-bit digest.
        assertTrue(first.matches("[0-9A-F]{32}"));
        // Changing ANDROID_ID without clearing the cache leaves the id as it was, so the first
        // value is kept for the process.
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "bbbb2222");
        assertEquals(first, AndroidPlugin.GetUniqueID());
        // Once cleared, the new ANDROID_ID yields a different id, so the id depends on it.
        ReflectionHelpers.setStaticField(AndroidPlugin.class, "unqiueID", null);
        String second = AndroidPlugin.GetUniqueID();
        assertTrue(second.matches("[0-9A-F]{32}"));
        assertNotEquals(first, second);
        // without the phone-state permission the device id is left out
        shadowOf(a.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // String.valueOf turns a null result into "null", which fails the pattern, so this also
        // asserts an id is still produced without the permission.
        ReflectionHelpers.setStaticField(AndroidPlugin.class, "unqiueID", null);
        assertTrue(String.valueOf(AndroidPlugin.GetUniqueID()).matches("[0-9A-F]{32}"));
    }

    @Test
    public void metaDataZipCommentsAndScreenScale() throws Exception {
        // Qualifiers are set before launch so the activity's resources carry the xxxhdpi density,
        // which gives a scale of 2.0; hdpi further down gives 1.0.
        RuntimeEnvironment.setQualifiers("xxxhdpi");
        Activity a = GameHost.launch().get();
        assertEquals(2.0f, AndroidPlugin.GetScreenScale(), 0f);
        // Values come from the application's meta-data, and a key that is not there gives null.
        assertEquals("1001", AndroidPlugin.GetAppMetaData("Mr_GAME_ID"));
        assertEquals("mrgame", AndroidPlugin.GetAppMetaData("Mr_PLATFORM"));
        assertNull(AndroidPlugin.GetAppMetaData("NO_SUCH_KEY"));

        // A small zip is written and named as the application's sourceDir, and GetZipEntryComment
        // opens it. Each entry's comment is its name length plus "c": "META-INF/channel" has 16
        // characters, giving "16c", and "assets/x" has 8, giving "8c".
        File apk = new File(a.getCacheDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[] {"META-INF/channel", "assets/x"}) {
                ZipEntry entry = new ZipEntry(name);
                entry.setComment(name.length() + "c");
                zip.putNextEntry(entry);
            }
        }
        a.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("16c", AndroidPlugin.GetZipEntryComment("META-INF/channel"));
        assertEquals("8c", AndroidPlugin.GetZipEntryComment("assets/x"));
        // Neither a missing entry nor an empty name throws; both give null.
        assertNull(AndroidPlugin.GetZipEntryComment("missing"));
        assertNull(AndroidPlugin.GetZipEntryComment(""));

        // The activity is launched again so the new hdpi configuration is in effect before the
        // scale is read.
        RuntimeEnvironment.setQualifiers("hdpi");
        GameHost.launch();
        assertEquals(1.0f, AndroidPlugin.GetScreenScale(), 0f);
    }

    @Test
    public void networkInfoAndReceiversLiveBetweenResumeAndPause() throws Exception {
        // DeviceState is static and outlives a single test, so the level is reset to 0 to prove
        // that the 40 comes from this launch.
        DeviceState.GetCurrentState().batteryLevel = 0;
        // A sticky broadcast sent before launch is delivered to the battery receiver as soon as it
        // registers, so the level is known right after launch.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(40, 100));
        var c = GameHost.launch();
        // No active network gives available false and networkType -1.
        shadowOf(c.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(AndroidPlugin.GetNetworkInfo().matches(".*\"available\":false,\"networkType\":-1.*"));
        assertEquals("{\"batteryLevel\":40}", AndroidPlugin.GetDeviceState());

        // Level 150 on scale 200 is stored as the percentage 150 * 100 / 200 = 75.
        c.get().sendBroadcast(battery(150, 200));
        c.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle(0) runs the work queued on the main looper, so both broadcasts are handled before
        // the checks.
        GameHost.idle(0);
        assertEquals("{\"batteryLevel\":75}", AndroidPlugin.GetDeviceState());
        // A connectivity change is passed to the game as an OnNetworkChanged call with an empty
        // argument.
        assertEquals("", GameHost.lastReceived("AndroidPluginCallback.OnNetworkChanged"));

        // After pause the receivers no longer act: the level stays 75 and only the one earlier
        // OnNetworkChanged message exists.
        c.pause();
        c.get().sendBroadcast(battery(10, 100));
        c.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GameHost.idle(0);
        assertEquals("{\"batteryLevel\":75}", AndroidPlugin.GetDeviceState());
        assertEquals(1, GameHost.received().stream().filter(m -> m.contains("OnNetworkChanged")).count());
    }

    @Test
    public void screenEdgesAreTheCutoutInsetsOnceTheWindowAppliesThem() throws Exception {
        // Edges stay zero until insets reach the decor view. Each dispatch replaces the previous
        // values instead of adding to them, so the top of 80 is gone once the second cutout
        // arrives.
        Activity a = GameHost.launch().get();
        assertEquals("{\"left\":0,\"right\":0,\"top\":0,\"bottom\":0}", AndroidPlugin.GetScreenEdges());
        a.getWindow().getDecorView().dispatchApplyWindowInsets(cutout(0, 80, 0, 0));
        assertEquals("{\"left\":0,\"right\":0,\"top\":80,\"bottom\":0}", AndroidPlugin.GetScreenEdges());
        a.getWindow().getDecorView().dispatchApplyWindowInsets(cutout(90, 0, 30, 0));
        assertEquals("{\"left\":90,\"right\":30,\"top\":0,\"bottom\":0}", AndroidPlugin.GetScreenEdges());
    }

    /**
     * Builds insets whose only content is a display cutout with the given safe insets, in the
     * Insets.of order left, top, right, bottom, with the bounding rectangles left null.
     */
    private static WindowInsets cutout(int left, int top, int right, int bottom) {
        return new WindowInsets.Builder().setDisplayCutout(
                new DisplayCutout(Insets.of(left, top, right, bottom), null, null, null, null)).build();
    }

    /**
     * A battery-changed intent carrying only the level and scale extras, so the reported level is
     * level * 100 / scale.
     */
    private static Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale);
    }
}
