/*
 * Tests the login screen that HSSDKPlugin.Login opens, end to end against the local platform
 * server: password login, input checks, register and relogin, SMS login, password recovery, and
 * phone registration with the terms page. Success is read from the last OnLogin message the game
 * received, parsed as JSON. Codes typed into the forms come from the server's codes map, which is
 * filled only after btn_send_code is tapped.
 */
package com.telbeno.sdk.view.login;

import static com.taltarex.unity.GameHost.call;
import static com.taltarex.unity.GameHost.find;
import static com.taltarex.unity.GameHost.tap;
import static com.taltarex.unity.GameHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.taltarex.unity.GameHost;
import com.telbeno.platform.AccountEndpoints.Account;
import com.telbeno.platform.PlatformServer;
import com.telbeno.sdk.utils.MrLoginTokenUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MrLoginLayoutTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = GameHost.startPlatform();
        GameHost.initSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Parses the last OnLogin message the game received; it fails with a JSON error if none
     * arrived.
     */
    private static JSONObject onLogin() throws Exception {
        return new JSONObject(GameHost.lastReceived("HSSDKPluginCallback.OnLogin"));
    }

    @Test
    public void logsInThroughTheLoginScreenAndSavesTheSession() throws Exception {
        Account alice = server.accounts.add("alice1", "secret1", "");
        // logIn's return value is parsed as the OnLogin JSON, which carries result, uid, token and
        // userName.
        JSONObject json = new JSONObject(GameHost.logIn("alice1", "secret1"));
        assertEquals(0, json.getInt("result"));
        assertEquals(alice.uid, json.getString("uid"));
        assertEquals(alice.token, json.getString("token"));
        assertEquals("alice1", json.getString("userName"));
        Context ctx = RuntimeEnvironment.getApplication();
        // Both the user id and the token are saved to preferences, which later token logins read.
        assertEquals(alice.uid, SharedPreferenceUtil.getUserId(ctx));
        assertEquals(alice.token, MrLoginTokenUtil.getToken(ctx));
        assertNull(find("btn_login"));
    }

    @Test
    public void emptyFieldsAreNotSentAndAWrongPasswordIsTold() throws Exception {
        server.accounts.add("alice1", "secret1", "");
        call("HSSDKPlugin.Login", null);
        // With both fields empty, the account check fires first, so only the account toast
        // appears.
        tap("btn_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type("et_account", "alice1");
        tap("btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither empty-field attempt may send a login request to the server.
        assertFalse(server.requests.toString().contains("ac=login"));
        type("et_password", "secret2");
        tap("btn_login");
        // The server's refusal message is shown as a toast, no OnLogin is sent, and the login
        // screen stays open.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(GameHost.lastReceived("HSSDKPluginCallback.OnLogin"));
        assertNotNull(find("btn_login"));
    }

    @Test
    public void registersThenLogsInWithTheSamePassword() throws Exception {
        call("HSSDKPlugin.Login", null);
        tap("tv_account_register");
        type("et_account", "bob_22");
        type("et_password", "secret2");
        tap("btn_register");
        JSONObject registered = onLogin();
        assertTrue(registered.getBoolean("isNew"));
        // After logout, a 600 ms idle lets the logout finish before the second login.
        call("HSSDKPlugin.Logout", null);
        GameHost.idle(600);
        JSONObject again = new JSONObject(GameHost.logIn("bob_22", "secret2"));
        assertEquals(registered.getString("uid"), again.getString("uid"));
        // The same uid with isNew false shows that registration created the account and the second
        // login only signed into it.
        assertFalse(again.getBoolean("isNew"));
    }

    @Test
    public void logsInWithAnSmsCode() throws Exception {
        Account carol = server.accounts.add("carol1", "secret3", "13800000001");
        call("HSSDKPlugin.Login", null);
        tap("tv_code_login");
        type("et_phone", "13800000001");
        tap("btn_send_code");
        // The code was generated for carol's phone, so a successful login must return carol's uid.
        type("et_code", server.accounts.codes.get("13800000001"));
        tap("btn_login");
        assertEquals(carol.uid, onLogin().getString("uid"));
    }

    @Test
    public void findsThePasswordThenLogsInWithTheNewOne() throws Exception {
        Account dave = server.accounts.add("dave01", "oldpass", "13800000002");
        call("HSSDKPlugin.Login", null);
        tap("tv_find_pwd");
        type("et_phone", "13800000002");
        tap("btn_send_code");
        type("et_code", server.accounts.codes.get("13800000002"));
        type("et_password", "newpass");
        tap("btn_confirm");
        // After the reset, the login screen comes back with the account field filled with the
        // phone's username, so only the new password has to be typed.
        assertEquals("dave01", ((TextView) find("et_account")).getText().toString());
        type("et_password", "newpass");
        tap("btn_login");
        assertEquals(dave.uid, onLogin().getString("uid"));
    }

    @Test
    public void registersWithAPhoneAndReadsTheTerms() throws Exception {
        call("HSSDKPlugin.Login", null);
        tap("tv_terms");
        // The terms page shows the text the server serves, compared in full.
        assertEquals(server.accounts.terms, ((TextView) find("tv_terms_content")).getText().toString());
        // The back button returns from the terms page to the login screen.
        tap("telbeno_back");
        tap("tv_phone_register");
        type("et_phone", "13800000003");
        tap("btn_send_code");
        type("et_code", server.accounts.codes.get("13800000003"));
        type("et_password", "secret4");
        tap("btn_register");
        assertTrue(onLogin().getBoolean("isNew"));
        // Phone registration uses the phone number as the username.
        assertEquals("13800000003", server.accounts.byUsername("13800000003").phone);
    }
}
