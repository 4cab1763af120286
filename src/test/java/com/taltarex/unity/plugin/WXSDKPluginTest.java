/*
 * Checks that WXSDKPlugin's entry points turn the game's JSON arguments into WeChat SDK requests,
 * whether they are called directly or through GameHost's message calls. Before every test, the
 * plugin's static "api" field is cleared and the host is launched, so no registered api carries
 * over between tests. In one test WeChat is absent: registration reports "0" and a login gets no
 * answer. In the other, "api" is replaced by a dynamic IWXAPI proxy that records each request
 * handed to it, and the recorded requests are then checked in order.
 */
package com.taltarex.unity.plugin;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.taltarex.unity.GameHost;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXSDKPluginTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Filled by the proxy's handler, which casts the first argument of every IWXAPI call to
     * BaseReq.
     */
    private final List<BaseReq> sent = new ArrayList<BaseReq>();

    @Before
    public void setUp() throws Exception {
        // Cleared before launch so a proxy or api left behind by another test can't answer for
        // this one.
        GameHost.setStatic(WXSDKPlugin.class, "api", null);
        GameHost.launch();
    }

    @Test
    public void registerWithoutWeChatReportsZero() throws Exception {
        // Direct calls with an empty id and before any registration; the null api afterwards shows
        // that neither of them created one.
        WXSDKPlugin.RegisterWX("");
        WXSDKPlugin.Login("{\"scope\":\"snsapi_userinfo\"}");
        GameHost.idle(0);
        assertNull(WXSDKPlugin.GetApi());
        // Through GameHost the registration outcome comes back as a callback message, here "0"
        // because WeChat isn't installed.
        GameHost.call("WXSDKPlugin.RegisterWX wx0123456789abcdef", null);
        assertEquals("0", GameHost.lastReceived("WXSDKPluginCallback.OnRegister"));
        assertFalse(WXSDKPlugin.IsRegistered() || WXSDKPlugin.IsWXAppInstalled());
        // the SDK refuses to send without WeChat: nothing comes back
        GameHost.call("WXSDKPlugin.Login {\"scope\":\"snsapi_userinfo\"}", null);
        assertNull(GameHost.lastReceived("WXSDKPluginCallback.OnLogin"));
    }

    @Test
    public void requestsCarryTheGamesValues() throws Exception {
        // A real 300x200 PNG gives the image and thumbnail paths a readable file, unlike
        // "/none.png" below.
        File png = dir.newFile("a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The handler returns the Boolean from List.add for whichever IWXAPI method is called.
        GameHost.setStatic(WXSDKPlugin.class, "api", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> sent.add((BaseReq) args[0])));
        WXSDKPlugin.Login("{\"scope\":\"snsapi_userinfo\",\"state\":\"s1\"}");
        // Nine calls follow but only seven requests are recorded: this login with a JSON array and
        // the image with no file behind "/none.png" send nothing. Pay("{}") is still sent and
        // becomes index 2.
        WXSDKPlugin.Login("[1]");
        WXSDKPlugin.Pay("{\"appid\":\"wxa\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"9\",\"sign\":\"sg\"}");
        WXSDKPlugin.Pay("{}");
        WXSDKPlugin.SendText("{\"text\":\"hi\",\"sceneType\":1}");
        WXSDKPlugin.SendWebpage("{\"url\":\"https://a.example/\"}");
        WXSDKPlugin.SendImage("{\"path\":\"/none.png\",\"width\":64,\"height\":64}");
        WXSDKPlugin.SendImage("{\"path\":\"" + png + "\",\"width\":60,\"height\":40,\"sceneType\":2}");
        WXSDKPlugin.SendWebpage("{\"url\":\"https://a.example/\",\"image\":\"" + png + "\"}");
        GameHost.idle(0);
        assertEquals(7, sent.size());
        SendAuth.Req auth = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo s1", auth.scope + " " + auth.state);
        PayReq pay = (PayReq) sent.get(1);
        assertEquals("wxa p pp Sign=WXPay n 9 sg", String.join(" ", pay.appId, pay.partnerId, pay.prepayId,
                pay.packageValue, pay.nonceStr, pay.timeStamp, pay.sign));
        // sent with "" values, which the SDK's check refuses
        assertFalse(sent.get(2).checkArgs());
        SendMessageToWX.Req text = (SendMessageToWX.Req) sent.get(3);
        assertEquals("hi 1 text", ((WXTextObject) text.message.mediaObject).text + " " + text.scene + " "
                + text.transaction.replaceAll("[0-9]", ""));
        SendMessageToWX.Req page = (SendMessageToWX.Req) sent.get(4);
        assertEquals("https://a.example/", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        // The webpage without an "image" key has no thumbnail; index 6, which names the PNG, has
        // one.
        assertNull(page.message.thumbData);
        SendMessageToWX.Req image = (SendMessageToWX.Req) sent.get(5);
        assertTrue(image.message.mediaObject instanceof WXImageObject && image.scene == 2);
        assertNotNull(((SendMessageToWX.Req) sent.get(6)).message.thumbData);
        // Index 2 is left out because its empty pay fields fail checkArgs.
        for (int i : new int[] {0, 1, 3, 4, 5, 6}) {
            assertTrue(sent.get(i).checkArgs());
        }
    }
}
