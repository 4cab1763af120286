/*
 * Tests the real-name check that runs after login. The form must not appear at login and must
 * appear once three seconds have passed. Submitting a name and ID number must store the name on
 * the server account and close the form.
 */
package com.telbeno.sdk.present.realname;

import static com.taltarex.unity.GameHost.find;
import static com.taltarex.unity.GameHost.tap;
import static com.taltarex.unity.GameHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.taltarex.unity.GameHost;
import com.telbeno.platform.AccountEndpoints.Account;
import com.telbeno.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MrQueryRealnameStatePresentTest {

    @Test
    public void realNameFormComesThreeSecondsAfterLoginAndClosesOnceVerified() throws Exception {
        PlatformServer server = GameHost.startPlatform();
        try {
            GameHost.initSdk();
            Account ivy = server.accounts.add("ivy001", "secret9", "");
            GameHost.logIn("ivy001", "secret9");
            // Right after login the real-name check has not run yet.
            assertNull(find("et_fullname"));
            // 3100 ms passes the three-second delay with 100 ms to spare.
            GameHost.idle(3100);
            assertNotNull(find("et_fullname"));
            type("et_fullname", "张三");
            type("et_idcard", "11010519491231002X");
            tap("btn_submit");
            // The server's account record receives the submitted name, which proves the request
            // reached the server.
            assertEquals("张三", ivy.fullname);
            assertNull(find("et_fullname"));
        } finally {
            server.stop();
        }
    }
}
