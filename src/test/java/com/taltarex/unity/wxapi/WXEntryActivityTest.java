/*
 * Checks that WeChat's answers delivered to WXEntryActivity and WXPayEntryActivity reach the game
 * as JSON callback messages, and that the activity finishes after handling them. The plugin's
 * static "api" is replaced by an IWXAPI proxy. Whatever method is called, the proxy calls onReq or
 * onResp on the handler passed as the second argument, using the current value of the answer
 * field, then returns true. deliver sets that field, builds and sets up the activity, and runs the
 * looper. With no registered api the answer is dropped, but the activity still finishes.
 */
package com.taltarex.unity.wxapi;

import static com.taltarex.unity.GameHost.lastReceived;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.taltarex.unity.GameHost;
import com.taltarex.unity.plugin.WXSDKPlugin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Read by the proxy when it is called, so it must be set before an activity is created or
     * handed a new intent.
     */
    private Object answer;

    @Before
    public void setUp() {
        GameHost.launch();
    }

    @Test
    public void weChatAnswersReachTheGame() throws Exception {
        // in place of WeChat's channel: the intent handed to the api carries the answer set here
        GameHost.setStatic(WXSDKPlugin.class, "api", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    // BaseReq answers go to onReq; every other answer is cast to BaseResp and goes
                    // to onResp.
                    if (answer instanceof BaseReq) {
                        ((IWXAPIEventHandler) args[1]).onReq((BaseReq) answer);
                    } else {
                        ((IWXAPIEventHandler) args[1]).onResp((BaseResp) answer);
                    }
                    return true;
                }));
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "c1";
        login.state = "s1";
        ActivityController<WXEntryActivity> entry = deliver(WXEntryActivity.class, login);
        // The login answer maps errCode 0, code "c1" and state "s1" into one JSON object.
        assertEquals("{\"errorCode\":0,\"code\":\"c1\",\"state\":\"s1\"}",
                lastReceived("WXSDKPluginCallback.OnLogin"));
        assertTrue(entry.get().isFinishing());

        // The same activity gets a new intent, so it passes the intent to the api again. The share
        // answer with errCode -2 arrives as {"errorCode":-2}, without an errorMsg key because
        // errStr is unset.
        answer = new SendMessageToWX.Resp();
        ((BaseResp) answer).errCode = -2;
        entry.newIntent(new Intent());
        GameHost.idle(0);
        assertEquals("{\"errorCode\":-2}", lastReceived("WXSDKPluginCallback.OnShare"));

        PayResp pay = new PayResp();
        pay.errCode = -1;
        pay.errStr = "fail";
        // Pay answers go through WXPayEntryActivity, and their errStr becomes errorMsg.
        deliver(WXPayEntryActivity.class, pay);
        assertEquals("{\"errorCode\":-1,\"errorMsg\":\"fail\"}", lastReceived("WXSDKPluginCallback.OnPay"));

        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.transaction = "t1";
        // A request from WeChat reaches OnWXReq carrying its transaction.
        deliver(WXEntryActivity.class, req);
        assertEquals("{\"transaction\":\"t1\"}", lastReceived("WXSDKPluginCallback.OnWXReq"));
    }

    @Test
    public void withoutRegistrationTheAnswerIsDropped() throws Exception {
        GameHost.setStatic(WXSDKPlugin.class, "api", null);
        assertTrue(deliver(WXPayEntryActivity.class, new PayResp()).get().isFinishing());
        assertNull(lastReceived("WXSDKPluginCallback.OnPay"));
    }

    private <T extends Activity> ActivityController<T> deliver(Class<T> entry, Object answer) {
        this.answer = answer;
        // setup takes the activity through creation to resume, which is where the intent reaches
        // the api.
        ActivityController<T> controller = Robolectric.buildActivity(entry, new Intent()).setup();
        GameHost.idle(0);
        return controller;
    }
}
