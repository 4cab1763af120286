/*
 * Robolectric tests for TalkingDataPlugin, comparing what its JSON-argument methods forward to the
 * two SDK logs GameHost records, TalkingDataAppCpa and TalkingDataGA. Each test launches the host
 * activity first. The tests cover init, payment, account and custom-event calls, including how
 * missing or out-of-range fields are filled in or dropped.
 */
package com.taltarex.unity.plugin;

import static com.taltarex.unity.GameHost.logged;
import static org.junit.Assert.*;

import android.provider.Settings;

import com.taltarex.unity.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TalkingDataPluginTest {
    @Before
    public void setUp() {
        GameHost.launch();
    }

    @Test
    public void initAndAdEvents() {
        // appId and channelId go to TalkingDataAppCpa, while appIdGA and channelIdGA go to
        // TalkingDataGA.
        TalkingDataPlugin.InitSDK("{\"appId\":\"a1\",\"channelId\":\"c1\",\"appIdGA\":\"g1\",\"channelIdGA\":\"gc\"}");
        // missing ids: neither SDK is initialised
        TalkingDataPlugin.InitSDK("{}");
        // An amount of 6.99 is logged as 6, so the fraction is dropped, and an empty string logs
        // nothing.
        TalkingDataPlugin.OnPay("{\"userId\":\"u1\",\"orderId\":\"o1\",\"amount\":6.99,\"currency\":\"CNY\",\"payType\":\"wx\"}");
        TalkingDataPlugin.OnPay("");
        assertEquals(Arrays.asList("init a1, c1", "onPay u1, o1, 6, CNY, wx"), logged("TalkingDataAppCpa"));
        assertEquals(Arrays.asList("init g1, gc"), logged("TalkingDataGA"));

        // The device id follows ANDROID_ID rather than being kept.
        String id = TalkingDataPlugin.GetDeviceId();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "b2");
        assertNotEquals(id, TalkingDataPlugin.GetDeviceId());
    }

    @Test
    public void accountTypeAndGenderByEnumOrder() {
        // accountType and gender are picked by enum position, so 1 is REGISTERED and 2 is FEMALE.
        // The values 9 and -1 are out of range and log nothing, and a missing accountId gives an
        // empty account.
        TalkingDataPlugin.StatAccount("{\"accountId\":\"u1\",\"accountType\":1,\"gender\":2,\"level\":5}");
        TalkingDataPlugin.StatAccount("{\"accountType\":9,\"gender\":-1,\"age\":30}");
        assertEquals(Arrays.asList("setAccount u1", "u1 setAccountType REGISTERED", "u1 setLevel 5",
                "u1 setGender FEMALE", "setAccount ", " setAge 30"), logged("TalkingDataGA"));
    }

    @Test
    public void eventsGiveNaNForMissingNumbers() {
        // Missing strings come out empty and missing numbers as NaN, and 6 is logged as 6.0.
        TalkingDataPlugin.OnChargeRequest("{\"orderId\":\"o1\",\"currencyAmount\":6,\"currencyType\":\"CNY\"}");
        TalkingDataPlugin.OnPurchase("{\"item\":\"sword\",\"itemNumber\":2}");
        // An array instead of an object logs nothing.
        TalkingDataPlugin.OnUse("[\"sword\"]");
        TalkingDataPlugin.OnMissionFailed("{\"missionId\":\"m3\"}");
        TalkingDataPlugin.OnEvent("{\"eventId\":\"e1\"}");
        // Keys beyond eventId are passed as a map, with numbers as numbers, nested objects as JSON
        // text and null as null. With no other keys only the id is logged.
        TalkingDataPlugin.OnEvent("{\"eventId\":\"e2\",\"n\":1,\"o\":{\"x\":true},\"z\":null}");
        assertEquals(Arrays.asList("onChargeRequest o1, , 6.0, CNY, NaN, ", "onPurchase sword, 2, NaN", "onFailed m3, ",
                "onEvent e1", "onEvent e2, {n=1, o={\"x\":true}, z=null}"), logged("TalkingDataGA"));
    }
}
