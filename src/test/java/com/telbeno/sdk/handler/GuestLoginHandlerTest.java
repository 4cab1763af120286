/*
 * Tests guest login through CommonMrSdk.loginByGuest. Two logins from the same device must give
 * one guest account: the first is new, and the second returns it again. The second login's token
 * must be the one saved locally.
 */
package com.telbeno.sdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltarex.unity.GameHost;
import com.taltarex.unity.YLActivity;
import com.telbeno.common.CommonMrSdk;
import com.telbeno.platform.PlatformServer;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.utils.MrLoginTokenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginHandlerTest {

    @Test
    public void guestLoginGivesTheDeviceOneGuestAccount() throws Exception {
        PlatformServer server = GameHost.startPlatform();
        try {
            GameHost.initSdk();
            final List<ResponseLoginData> got = new ArrayList<>();
            MrCallback<ResponseLoginData> callback = new MrCallback<ResponseLoginData>() {
                @Override
                public void onSuccess(ResponseLoginData data) {
                    got.add(data);
                }

                @Override
                public void onFail(MrError error) {
                    throw new AssertionError(error.toString());
                }
            };
            // Both calls are made before any idle, so both requests are pending together, and
            // idle(100) lets both callbacks run.
            CommonMrSdk.getInstance().loginByGuest(YLActivity.GetInstance(), callback);
            CommonMrSdk.getInstance().loginByGuest(YLActivity.GetInstance(), callback);
            GameHost.idle(100);
            assertEquals(2, got.size());
            assertEquals("guest", got.get(0).getUserType());
            assertTrue(got.get(0).isNew());
            // The second login reuses the device's guest account, so it is not marked new.
            assertFalse(got.get(1).isNew());
            assertEquals(got.get(0).getUid(), got.get(1).getUid());
            // The server holds only one account after two guest logins, so no second guest was
            // made.
            assertEquals(1, server.accounts.accounts.size());
            // The saved token is the second login's token, since the later login overwrites the
            // earlier one.
            assertEquals(got.get(1).getLoginToken(), MrLoginTokenUtil.getToken(YLActivity.GetInstance()));
        } finally {
            server.stop();
        }
    }
}
