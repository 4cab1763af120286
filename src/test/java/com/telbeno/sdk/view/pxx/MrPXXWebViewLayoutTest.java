/*
 * Tests the web-view pay page that HSSDKPlugin.Pay opens after login. payPage logs in, makes the
 * pay call and checks the page URL. pageReturns then sends the page's return link through the web
 * view client, and the server's order state decides the result sent to OnPay. The tests also cover
 * cancelling with back, coming back from a pay app through onActivityResult, an invalid entity,
 * and paying before login.
 */
package com.telbeno.sdk.view.pxx;

import static com.taltarex.unity.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.taltarex.unity.UnityPlayerActivity;
import com.telbeno.common.CommonMrSdk;
import com.telbeno.platform.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MrPXXWebViewLayoutTest {
    /**
     * A complete pay entity; invalidEntityIsOnlyLogged leaves out roleId, gameCno and channel to
     * make the entity invalid.
     */
    private static final String PAY = "HSSDKPlugin.Pay {\"productId\":\"p2\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"gameCno\":\"g1\",\"channel\":\"2\"}";
    private PlatformServer server;
    private ActivityController<UnityPlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = startPlatform();
        // The singleton is rebuilt for each test, so no pay state is kept from an earlier test.
        setStatic(CommonMrSdk.class, "SINGLETON", null);
        controller = initSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, makes the game's Pay call and answers the pay page's web view. */
    private WebView payPage() throws Exception {
        server.accounts.add("player1", "secret1", "");
        logIn("player1", "secret1");
        call(PAY, null);
        WebView web = (WebView) find("telbeno_pay_web");
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL must carry the platform's latest order number and the alipay pay type, so
        // the page pays the order that was just created.
        assertTrue(url, url.endsWith("/phalapi/?cno=" + server.pay.lastCno() + "&uid=100001&paytype=alipay"));
        return web;
    }

    /** The page's own return link, as the page navigates to it. */
    private void pageReturns(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                url.substring(0, url.indexOf('?')) + "?ac=return&cno=" + server.pay.lastCno());
        idle(100);
    }

    private JSONObject onPay() throws Exception {
        return new JSONObject(lastReceived("HSSDKPluginCallback.OnPay"));
    }

    @Test
    public void unpaidPageReturnFailsAndIsPostedAsAnError() throws Exception {
        pageReturns(payPage());
        assertEquals(1, onPay().getInt("result"));
        assertEquals(-9003, onPay().getInt("code"));
        // An unpaid return is also reported to the server's error log with the same code and
        // message.
        assertEquals("[pay: -9003 支付未完成]", server.core.errors.toString());
        assertNull(find("telbeno_pay_web"));
    }

    @Test
    public void paidOrderReachesTheGameAsSuccess() throws Exception {
        WebView web = payPage();
        server.pay.setPaid(server.pay.lastCno());
        pageReturns(web);
        assertEquals("{\"result\":0}", lastReceived("HSSDKPluginCallback.OnPay"));
        assertNull(find("telbeno_pay_web"));
    }

    @Test
    public void backCancelsWithoutPostingAnError() throws Exception {
        payPage();
        tap("telbeno_pay_back");
        idle(100);
        assertEquals(3001, onPay().getInt("code"));
        assertEquals("取消支付", onPay().getString("msg"));
        // A cancel with back is reported to the game but never posted as an error, unlike the
        // unpaid return.
        assertTrue(server.core.errors.isEmpty());
    }

    @Test
    public void comingBackFromAPayAppChecksTheOrder() throws Exception {
        WebView web = payPage();
        // A true return means the client handled the alipays link by starting another activity,
        // not by loading it in the web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "alipays://platformapi/startapp?cno=" + server.pay.lastCno()));
        ShadowActivity activity = shadowOf(controller.get());
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        assertEquals(4004, started.requestCode);
        // The order is marked paid before the result is delivered, so the check that runs in
        // onActivityResult finds it paid.
        server.pay.setPaid(server.pay.lastCno());
        activity.receiveResult(started.intent, Activity.RESULT_OK, null);
        idle(100);
        assertEquals("{\"result\":0}", lastReceived("HSSDKPluginCallback.OnPay"));
    }

    @Test
    public void invalidEntityIsOnlyLogged() throws Exception {
        call("HSSDKPlugin.Pay {\"productId\":\"p2\",\"serverId\":\"s1\"}", null);
        idle(100);
        assertNull(lastReceived("HSSDKPluginCallback.OnPay"));
        assertNull(find("telbeno_pay_web"));
        // The only trace of an invalid entity is a log line under the telbeno_sdk_cn tag.
        assertTrue(logged("telbeno_sdk_cn").contains("mrPayEntity is not valid"));
    }

    @Test
    public void orderRefusedBeforeLoginFailsThePay() throws Exception {
        // With no login, the order is refused, OnPay reports the failure and no pay page opens.
        call(PAY, null);
        assertEquals(-9002, onPay().getInt("code"));
        assertNull(find("telbeno_pay_web"));
    }
}
