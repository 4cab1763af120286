/*
 * Switches the signed-in account by phone number through the SDK's switchUidByPhone dialog. The
 * test types the phone number, reads the SMS code the local server generated, and submits. It then
 * checks that the callback, the stored user id and the closed dialog all point to the account
 * bound to that phone.
 */
package com.telbeno.sdk.dialog;

import static com.taltarex.unity.GameHost.find;
import static com.taltarex.unity.GameHost.tap;
import static com.taltarex.unity.GameHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltarex.unity.GameHost;
import com.taltarex.unity.YLActivity;
import com.telbeno.platform.AccountEndpoints.Account;
import com.telbeno.platform.PlatformServer;
import com.telbeno.sdk.MrSDK;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MrSwitchByPhoneDialogTest {

    @Test
    public void switchesToTheAccountBoundToThePhone() throws Exception {
        PlatformServer server = GameHost.startPlatform();
        try {
            GameHost.initSdk();
            // A second account without a phone is added, so the lookup must choose the account by
            // its phone, not just take the only account.
            server.accounts.add("alice1", "secret1", "");
            Account henry = server.accounts.add("henry1", "secret8", "13800000008");
            final List<ResponseLoginData> got = new ArrayList<>();
            new MrSDK().switchUidByPhone(YLActivity.GetInstance(), new MrCallback<ResponseLoginData>() {
                @Override
                public void onSuccess(ResponseLoginData data) {
                    got.add(data);
                }

                @Override
                public void onFail(MrError error) {
                    // Throwing here makes any failure path fail the test, not go unnoticed.
                    throw new AssertionError(error.toString());
                }
            });
            type("et_phone", "13800000008");
            tap("btn_send_code");
            // The server keeps each sent code by phone number, so the test reads it from there
            // only after btn_send_code.
            type("et_code", server.accounts.codes.get("13800000008"));
            tap("btn_switch");
            assertEquals(henry.uid, got.get(0).getUid());
            assertEquals(henry.uid, SharedPreferenceUtil.getUserId(YLActivity.GetInstance()));
            // The dialog must close after a successful switch.
            assertNull(find("btn_switch"));
        } finally {
            server.stop();
        }
    }
}
