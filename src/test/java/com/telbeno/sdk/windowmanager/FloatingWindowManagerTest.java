/*
 * Tests the floating icon that appears after login. The test checks that the icon starts at the
 * configured y position and that tapping it opens the customer-service web view. It also checks
 * that the logged-in uid is saved as the customer-service user id.
 */
package com.telbeno.sdk.windowmanager;

import static com.taltarex.unity.GameHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.WindowManager;

import com.taltarex.unity.GameHost;
import com.taltarex.unity.YLActivity;
import com.telbeno.platform.AccountEndpoints.Account;
import com.telbeno.platform.PlatformServer;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowManagerTest {

    @Test
    public void floatingIconAfterLoginOpensCustomerService() throws Exception {
        PlatformServer server = GameHost.startPlatform();
        try {
            GameHost.initSdk();
            Account jack = server.accounts.add("jack01", "secret0", "");
            GameHost.logIn("jack01", "secret0");
            View icon = find("telbeno_float_icon");
            // The icon is added as its own window, so its layout params are
            // WindowManager.LayoutParams, whose y gives its height on screen.
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
            assertEquals(MrConstants.floatInitY, lp.y);
            GameHost.tap("telbeno_float_icon");
            assertNotNull(find("telbeno_contact_us_webview"));
            // Opening customer service stores the logged-in uid under the customer-service user-id
            // preference.
            assertEquals(jack.uid, SharedPreferenceUtil.getQiyuLoginUserId(YLActivity.GetInstance()));
        } finally {
            server.stop();
        }
    }
}
