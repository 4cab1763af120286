/*
 * Tests the tencent-channel pay path, in which payByStatus with status 1 shows a loading dialog
 * and then the YSDK pay dialog. setUp sets the channel meta-data, rebuilds the CommonMrSdk
 * singleton and starts the payment. Each outcome is recorded as a string in results, so the tests
 * compare the list text.
 */
package com.telbeno.sdk.dialog;

import static com.taltarex.unity.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.telbeno.common.CommonMrSdk;
import com.telbeno.platform.PlatformServer;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrPayEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MrYsdkPayDialogTest {
    private PlatformServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startPlatform();
        Application app = RuntimeEnvironment.getApplication();
        // The channel is read from the application's meta-data, so Mr_PLATFORM is set to tencent
        // in the package info before the SDK is built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("Mr_PLATFORM", "tencent");
        // Clearing the singleton makes getInstance build a new instance that sees the tencent
        // meta-data.
        setStatic(CommonMrSdk.class, "SINGLETON", null);
        MrPayEntity entity = new MrPayEntity();
        entity.setUid("u7");
        entity.setProductid("p1");
        entity.setRoleid("r1");
        entity.setServerid("s1");
        // the pay status 1 a tencent channel gets from the platform
        CommonMrSdk.getInstance().payByStatus(initSdk().get(), entity, new MrCallback<Void>() {
            public void onSuccess(Void v) { results.add("paid"); }
            // A failure is recorded as its code and message, for example "3001 取消支付" when the
            // dialog is closed.
            public void onFail(MrError e) { results.add(e.getCode() + " " + e.getMsg()); }
        }, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadingThenTheYsdkDialogPaysThePaidOrder() throws Exception {
        // Right after payByStatus only the loading dialog shows; the YSDK pay button does not
        // exist yet.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNull(find("telbeno_ysdk_pay"));
        // The loading dialog stays up for its wait; 2600 ms lets it close and the product dialog
        // open.
        idle(2600);
        assertFalse(loading.isShowing());
        assertEquals("60钻石  ￥6", ((TextView) find("telbeno_ysdk_product")).getText().toString());
        // The order is marked paid on the server before the tap, so the pay check finds it
        // settled.
        server.pay.setPaid(server.pay.lastCno());
        tap("telbeno_ysdk_pay");
        idle(100);
        assertEquals("[paid]", results.toString());
        assertNull(find("telbeno_ysdk_pay"));
    }

    @Test
    public void closingCancels() throws Exception {
        idle(2600);
        tap("telbeno_ysdk_close");
        assertEquals("[3001 取消支付]", results.toString());
    }
}
