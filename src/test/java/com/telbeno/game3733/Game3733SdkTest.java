/*
 * Runs the SDK with the "Mr_PLATFORM" metadata set to "game3733", so CommonMrSdk works through
 * GameSDK's channel against a local PlatformServer. setUp writes the metadata, then clears
 * CommonMrSdk's singleton and GameSDK's static sdk, and only then calls initSdk, so init picks up
 * the channel. Debug logging is switched on after init, and the tests read channel activity
 * through logged. They also check the game's callback messages, the server's request lines and pay
 * state, and the outcomes collected by the shared callback.
 */
package com.telbeno.game3733;

import static com.taltarex.unity.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.c3733.sdk.GameSDK;
import com.taltarex.unity.UnityPlayerActivity;
import com.telbeno.common.entity.request.ThirdRequestPayResultData;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.common.CommonMrSdk;
import com.telbeno.platform.PlatformServer;
import com.telbeno.common.entity.response.ThirdResponseLoginData;
import com.telbeno.common.present.login.MrThirdLoginPresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Game3733SdkTest {
    /**
     * A pay message with product, role and server ids, sent through GameHost.call.
     */
    private static final String PAY = "HSSDKPlugin.Pay {\"productId\":\"p1\",\"roleId\":\"r1\",\"serverId\":\"s1\"}";
    private PlatformServer server;
    private ActivityController<UnityPlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = startPlatform();
        Application app = RuntimeEnvironment.getApplication();
        // Changes the metadata in the package info Robolectric serves for this app, before init
        // reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("Mr_PLATFORM", "game3733");
        setStatic(CommonMrSdk.class, "SINGLETON", null);
        setStatic(GameSDK.class, "sdk", null);
        controller = initSdk();
        MrLogger.setDebug(true);
    }

    /**
     * Outcomes in call order: a success adds its Integer status, a failure adds "code msg".
     */
    private final List<Object> results = new ArrayList<>();
    private final MrCallback<Integer> result = new MrCallback<Integer>() {
        public void onSuccess(Integer status) { results.add(status); }
        public void onFail(MrError e) { results.add(e.getCode() + " " + e.getMsg()); }
    };

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject login() throws Exception {
        call("HSSDKPlugin.Login", null);
        idle(100);
        return new JSONObject(lastReceived("HSSDKPluginCallback.OnLogin"));
    }

    @Test
    public void initAndLoginThroughTheChannel() throws Exception {
        // The first C3733SDK log line starts with "init", so init went through the channel.
        assertTrue(logged("C3733SDK").get(0).startsWith("init "));
        JSONObject login = login();
        assertEquals(0, login.getInt("result"));
        assertEquals("900001", login.getString("uid"));
        assertTrue(login.getBoolean("isNew"));
        // The third-login request carries openid=game3733.
        assertTrue(request("/api3/user/?ct=&ac=thirdLogin").contains("openid=game3733"));
    }

    /**
     * Keeps the last recorded request line that starts with the prefix. It scans a copy taken by
     * toArray, and String.valueOf turns no match into "null" so a contains check fails instead of
     * throwing.
     */
    private String request(String start) {
        String found = null;
        for (String r : server.requests.toArray(new String[0])) {
            found = r.startsWith(start) ? r : found;
        }
        return String.valueOf(found);
    }

    @Test
    public void channelLogoutNoticeReachesTheGame() throws Exception {
        login();
        // A logout started inside the channel reaches the game as result 0.
        GameSDK.defaultSDK().signOutInChannel();
        idle(100);
        assertEquals("{\"result\":0}", lastReceived("HSSDKPluginCallback.OnLogout"));
    }

    @Test
    public void unpaidChannelPayFailsAndItsResultIsReported() throws Exception {
        login();
        call(PAY, null);
        // The order number created by this pay, used below to check that its result was reported.
        String cno = server.pay.lastCno();
        assertTrue(request("/api3/pay/?ct=&ac= ").contains("productid=p1"));
        // Waiting past CASHIER_TIME without marking the order paid makes the pay fail. OnPay gets
        // result 1 with the channel failure message, and the server logs a "pay: -1" error.
        idle(GameSDK.CASHIER_TIME + 100);
        JSONObject pay = new JSONObject(lastReceived("HSSDKPluginCallback.OnPay"));
        assertEquals(1, pay.getInt("result"));
        assertEquals("game3733 支付失败:订单未支付", pay.getString("msg"));
        assertTrue(server.core.errors.toString().contains("pay: -1"));
        final boolean[] told = new boolean[1];
        // Reporting the third-party pay result afterwards succeeds, and the server marks this
        // order as reported.
        CommonMrSdk.getInstance().thirdPayResultRequest(controller.get(), new MrCallback<Void>() {
            public void onSuccess(Void v) { told[0] = true; }
            public void onFail(MrError e) { }
        }, new ThirdRequestPayResultData(RuntimeEnvironment.getApplication()));
        idle(100);
        assertTrue(told[0] && server.pay.resultReported(cno));
    }

    @Test
    public void paidChannelPayReachesTheGameAndTheAdEventGetsItsPrice() throws Exception {
        login();
        call(PAY, null);
        // The order is marked paid on both sides before CASHIER_TIME runs out, so OnPay gets
        // result 0. The order state query names the order, and the pay event is logged with price
        // 6.
        GameSDK.defaultSDK().markPaid(server.pay.lastCno());
        server.pay.setPaid(server.pay.lastCno());
        idle(GameSDK.CASHIER_TIME + 300);
        assertEquals("{\"result\":0}", lastReceived("HSSDKPluginCallback.OnPay"));
        assertTrue(request("/api/sdk/?ct=extend&ac=orderState").contains("cno=" + server.pay.lastCno()));
        assertTrue(logged("telbeno_sdk_cn").toString().contains("payEvent user=900001 {\"price\":6}"));
        // ad report status: not yet run for the order, then run; an unknown order is refused
        for (String cno : new String[]{server.pay.lastCno(), server.pay.lastCno(), "nope"}) {
            CommonMrSdk.getInstance().queryPayAdReportStatus(controller.get(), result, cno, "900001",
                    "", "", "6", "CNY", "game3733", "");
            idle(100);
        }
        assertEquals("[0, 1, -9003 订单不存在]", results.toString());
    }

    @Test
    public void channelThirdLoginKeepsTheSessionOrFails() throws Exception {
        MrCallback<ThirdResponseLoginData> cb = new MrCallback<ThirdResponseLoginData>() {
            // A success adds the uid and the getNeedUpBindUpBind value.
            public void onSuccess(ThirdResponseLoginData d) { results.add(d.getUid() + " " + d.getNeedUpBindUpBind()); }
            public void onFail(MrError e) { result.onFail(e); }
        };
        // "ch-42" gives uid 900001 with 0 and saves that uid as the user id. An empty checkData
        // fails with code 109.
        for (String checkData : new String[]{"ch-42", ""}) {
            CommonMrSdk.getInstance().channelThirdLogin(controller.get(), new MrThirdLoginPresent(controller.get(), cb), checkData);
            idle(100);
        }
        assertEquals("[900001 0, 109 账号为空]", results.toString());
        assertEquals("900001", SharedPreferenceUtil.getUserId(controller.get()));
    }

    @Test
    public void payStatusTwoOpensTheWebPayPage() throws Exception {
        login();
        // 1 takes the same case (the YSDK dialog only on platform "tencent": MrYsdkPayDialogTest)
        server.pay.payStatus = 2;
        call(PAY, null);
        // With payStatus 2 the web pay view is found by its id, and an sdkOrder request carries
        // the uid.
        assertNotNull(find("telbeno_pay_web"));
        assertTrue(request("/payment/?ct=&ac=sdkOrder").contains("uid=900001"));
    }

    @Test
    public void roleReportAndDestroyReachTheChannel() throws Exception {
        call("HSSDKPlugin.LogRole {\"type\":\"enterServer\",\"roleId\":\"r1\",\"roleName\":\"甲\",\"roleLevel\":\"12\",\"serverId\":\"s1\",\"serverName\":\"一服\"}", null);
        // The channel logs the role with roleLevel given as level.
        assertTrue(logged("C3733SDK").toString().contains("RoleInfo{roleId=r1, roleName=甲, serverId=s1, serverName=一服, level=12"));
        controller.destroy();
        // Destroying the activity makes "exit" the channel's last log line.
        assertTrue(logged("C3733SDK").get(logged("C3733SDK").size() - 1).startsWith("exit"));
    }
}
