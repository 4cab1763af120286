/*
 * Drives PayApi.checkPayPrerequisites through each of its refusals and then through passing
 * orders, asserting the toast or log line each refusal leaves, and then starts the pay screen for
 * the last accepted order. Both tests share the MessageCache singleton and the test thread's name,
 * so setUp puts both into a known state and tearDown restores the name. The refusals are tried in
 * an order where every earlier check already passes.
 */
package com.bramelio.plugin.api;

import static com.taltarex.unity.GameHost.logged;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.presenter.PayMethodActivity;
import com.bramelio.plugin.utils.RequestParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayApiTest {
    /**
     * A complete order whose last key is payChannelType with no value, so ORDER + "13" selects
     * channel 13 and ORDER alone leaves the channel blank.
     */
    private static final String ORDER = "appId=a1&mhtOrderNo=o1&mhtOrderName=gem&mhtOrderType=01&mhtCurrencyType=156"
            + "&mhtOrderAmt=600&mhtOrderDetail=60%20gems&mhtOrderStartTime=20240101120000"
            + "&notifyUrl=http%3A%2F%2Fn.example%2F&mhtCharset=UTF-8&payChannelType=";
    /**
     * A process-wide singleton: flags set in one test stay for the next, which is why setUp resets
     * inited, the main-thread flag and the device info.
     */
    private final MessageCache cache = MessageCache.getInstance();
    private final PayApi api = new PayApi();
    /**
     * Read when JUnit builds the instance for a test, before setUp renames the thread, so tearDown
     * can put the original name back.
     */
    private final String thread = Thread.currentThread().getName();
    private Activity activity;

    @Before
    public void setUp() {
        cache.setInited(true);
        cache.setMainThreadFlag(false);
        cache.setDeviceInfo(null);
        // The check judges the main thread by name, as the worker rename in the first test shows,
        // so setUp renames the test thread after the activity is built.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the name the main thread has on a device
        Thread.currentThread().setName("main");
    }

    @After
    public void tearDown() {
        Thread.currentThread().setName(thread);
    }

    @Test
    public void eachCheckStopsTheOrderItDislikes() {
        cache.setInited(false);
        // With inited false the check fails before the thread check, leaving a log line under the
        // bramelio tag rather than a toast.
        assertFalse(api.checkPayPrerequisites(activity, ORDER + "13"));
        assertTrue(logged("bramelio").contains("未进行插件初始化"));
        cache.setInited(true);
        Thread.currentThread().setName("worker");
        assertRefused(ORDER + "13", "请传入请在主线程调用插件");
        Thread.currentThread().setName("main");
        // An order whose amount is %20 is refused at the parse step.
        assertRefused("appId=a1&mhtOrderAmt=%20", "支付信息解析失败");
        // Renaming notifyUrl to x keeps the order parseable but drops a required parameter.
        assertRefused(ORDER.replace("notifyUrl=", "x=") + "13", "请传入必传参数后重试");
        // Channel 99 has no sub-package, so it is refused with a toast and logged as PE012.
        assertRefused(ORDER + "99", "未添加该支付渠道子包");
        assertTrue(logged("bramelio").contains("callMerchantFail PE012 未添加该支付渠道子包"));
        // a blank channel meets the sub-package check first
        assertRefused(ORDER, "未添加该支付渠道子包");
        // Channel 25 needs a client app that the shadow package manager does not list.
        assertRefused(ORDER + "25", "QQ客户端未安装");
        // Channel 13 also fails while its client package is absent and is logged as PE007; the
        // second test installs that package.
        assertFalse(api.checkPayPrerequisites(activity, ORDER + "13"));
        assertTrue(logged("bramelio").contains("callMerchantFail PE007 客户端未安装"));
    }

    @Test
    public void withWeChatTheOrderPassesAndPayAnswersUnpaid() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        // Once the client package is installed, channel 13 passes. The check stores device info
        // that begins with the order's appId and channel, and it asks for a permission with
        // request code 123.
        assertTrue(api.checkPayPrerequisites(activity, ORDER + "13"));
        assertTrue(cache.getDeviceInfo().startsWith("appId=a1&channelId=13&clientType=ANDROID&deviceId="));
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        cache.setDeviceInfo(null);
        // Device info is cleared so this call does not start from the stored string; an
        // application context is accepted as well as an Activity.
        assertTrue(api.checkPayPrerequisites(activity.getApplicationContext(), ORDER + "13"));
        // The check also accepts the parsed order object; this order, o2 on channel 14, is the one
        // startPayActivity then uses.
        assertTrue(api.checkPayPrerequisites(activity, RequestParser.parse(ORDER.replace("o1", "o2") + "14")));

        api.startPayActivity();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent startPayActivity sent is built into a real PayMethodActivity, which is
        // expected to finish at once as cancelled and log the unpaid order number and amount.
        Activity pay = Robolectric.buildActivity(PayMethodActivity.class, intent).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertTrue(logged("bramelio").contains("未支付 o2 600"));
    }

    /**
     * Shared refusal check: the call returns false and the latest toast holds exactly the given
     * text.
     */
    private void assertRefused(String order, String toast) {
        assertFalse(api.checkPayPrerequisites(activity, order));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
