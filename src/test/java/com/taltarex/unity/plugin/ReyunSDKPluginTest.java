/*
 * Robolectric test for ReyunSDKPlugin. It checks that its calls reach the two SDK logs GameHost
 * keeps, TrackingIO and ReYunGame, in order and with their arguments, and that GetDeviceId is read
 * from the device each time.
 */
package com.taltarex.unity.plugin;

import static com.taltarex.unity.GameHost.logged;
import static org.junit.Assert.*;

import android.provider.Settings;

import com.taltarex.unity.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReyunSDKPluginTest {
    @Test
    public void callsReachTheSdksAndTheDeviceIdComesFromTheDevice() throws Exception {
        GameHost.launch();
        // Exiting before any init still reaches both SDKs.
        ReyunSDKPlugin.ExitSdk();
        // The argument string is split at " | " into key and channel.
        GameHost.call("ReyunSDKPlugin.InitWithKeyAndChannelId k1 | ch1", null);
        GameHost.call("ReyunSDKPlugin.GameInitWithKeyAndChannelId k2 | ch2", null);
        ReyunSDKPlugin.SetPayment("t1", "gem60", "alipay", 6.5f);
        // Register puts UNKNOWN and -1 after the account and name, while login appends them at the
        // end.
        ReyunSDKPlugin.GameSetRegisterWithAccountID("u1", "tom", "s1", "vip");
        ReyunSDKPlugin.GameSetLoginWithAccountID("u1", 1, "s1", "vip");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        String id = ReyunSDKPlugin.GetDeviceId();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "b2");
        assertNotEquals(id, ReyunSDKPlugin.GetDeviceId());
        // Only the first three TrackingIO entries are pinned.
        assertEquals(Arrays.asList("exitSdk", "initWithKeyAndChannelId k1, ch1", "setPayment t1, gem60, alipay, 6.5"),
                logged("TrackingIO").subList(0, 3));
        assertEquals(Arrays.asList("exitSdk", "initWithKeyAndChannelId k2, ch2", "setRegisterWithAccountID u1, tom, UNKNOWN, -1, s1, vip",
                "setLoginWithAccountID u1, 1, s1, vip, UNKNOWN, -1"), logged("ReYunGame"));
    }
}
