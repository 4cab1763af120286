/*
 * Robolectric tests for ChanSDKPlugin, checking the calls it forwards to the statistics SDK, which
 * GameHost records under CdsdkStatistics. setUp clears the static hasInited flag and sets
 * cdsIsActive, so every test starts uninitialised, and then launches the host activity. Calls go
 * in through GameHost.call lines or the static trigger methods, and the tests compare the ordered
 * log.
 */
package com.taltarex.unity.plugin;

import static com.taltarex.unity.GameHost.logged;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.provider.Settings;

import com.taltarex.unity.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChanSDKPluginTest {
    @Before
    public void setUp() throws Exception {
        // Reset by reflection so that state left by an earlier test cannot change the outcome.
        GameHost.setStatic(ChanSDKPlugin.class, "hasInited", false);
        GameHost.setStatic(ChanSDKPlugin.class, "cdsIsActive", true);
        GameHost.launch();
    }

    @Test
    public void initOnceThenStatsFollowTheLifecycle() throws Exception {
        // An array instead of an object, and a stop before any init, both log nothing. The first
        // valid InitSDK logs init with the key before the channel and starts stats, and the second
        // InitSDK is ignored.
        GameHost.call("ChanSDKPlugin.InitSDK [\"c1\"]", null);
        ChanSDKPlugin.TriggerOnStop();
        GameHost.call("ChanSDKPlugin.InitSDK {\"channel\":\"c1\",\"appKey\":\"k1\"}", null);
        GameHost.call("ChanSDKPlugin.InitSDK {\"channel\":\"c2\",\"appKey\":\"k2\"}", null);
        // Stop checks whether the app's process is in the foreground. Foreground keeps stats
        // running and cached stops them, and resume then restarts them and starts the heartbeat.
        setImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        ChanSDKPlugin.TriggerOnStop();
        setImportance(RunningAppProcessInfo.IMPORTANCE_CACHED);
        ChanSDKPlugin.TriggerOnStop();
        ChanSDKPlugin.TriggerOnResume();
        assertEquals(Arrays.asList("init k1, c1", "startST UnityPlayerActivity", "isRunningForeground true",
                "isRunningForeground false", "stopST UnityPlayerActivity", "startST UnityPlayerActivity", "startHeartBeat"),
                logged("CdsdkStatistics"));
    }

    @Test
    public void registerPayAndBid() throws Exception {
        GameHost.call("ChanSDKPlugin.UserRegister r1", null);
        // payType 1 maps to Wechat and currencyType 7 to Other. An empty object gives empty ids,
        // Alipay, Yuan and a NaN amount, and a bare number logs nothing.
        GameHost.call("ChanSDKPlugin.UserPay {\"transId\":\"t1\",\"userId\":\"u1\",\"payType\":1,\"currencyType\":7,\"currencyAmount\":6.5}", null);
        GameHost.call("ChanSDKPlugin.UserPay {}", null);
        GameHost.call("ChanSDKPlugin.UserPay 6", null);
        assertEquals(Arrays.asList("regist r1", "paymentComplete t1, u1, Wechat, Other, 6.5",
                "paymentComplete , , Alipay, Yuan, NaN"), logged("CdsdkStatistics"));

        GameHost.call("ChanSDKPlugin.InitSDK {}", null);
        // The bid follows ANDROID_ID, so changing the setting gives a different bid.
        String bid = ChanSDKPlugin.GetCdsBid();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "b2");
        assertNotEquals(bid, ChanSDKPlugin.GetCdsBid());
    }

    /**
     * Makes the app's own process the only running one, with the given importance.
     */
    private static void setImportance(int importance) {
        Context app = RuntimeEnvironment.getApplication();
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }
}
