/*
 * Tests the phone-bind prompt that follows login when the server asks for it. setUp makes the
 * server ask and resets DialogManager so no earlier dialog remains. One test binds a phone through
 * the prompt; the other checks that an account with a phone gets no prompt.
 */
package com.telbeno.sdk.view.login;

import static com.taltarex.unity.GameHost.find;
import static com.taltarex.unity.GameHost.tap;
import static com.taltarex.unity.GameHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltarex.unity.GameHost;
import com.telbeno.platform.AccountEndpoints.Account;
import com.telbeno.platform.PlatformServer;
import com.telbeno.sdk.handler.DialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MrBindLayoutTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = GameHost.startPlatform();
        // With bindWarn set, login answers ask for a phone bind.
        server.core.bindWarn = true;
        GameHost.setStatic(DialogManager.class, "SINGLETON", null);
        GameHost.initSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bindPromptAfterLoginBindsThePhoneWithoutAskingAPassword() throws Exception {
        Account frank = server.accounts.add("frank1", "secret6", "");
        GameHost.logIn("frank1", "secret6");
        tap("btn_bind_now");
        // The bind form opened from the prompt has no password field, because the session already
        // proves the account.
        assertNull(find("et_password"));
        type("et_phone", "13800000006");
        tap("btn_send_code");
        type("et_code", server.accounts.codes.get("13800000006"));
        tap("btn_bind");
        assertEquals("13800000006", frank.phone);
        assertNull(find("btn_bind"));
    }

    @Test
    public void noBindPromptForAnAccountWithAPhone() throws Exception {
        server.accounts.add("gina01", "secret7", "13800000007");
        GameHost.logIn("gina01", "secret7");
        // bindWarn is set here too, so the missing prompt comes from the account already having a
        // phone.
        assertNull(find("btn_bind_now"));
    }
}
