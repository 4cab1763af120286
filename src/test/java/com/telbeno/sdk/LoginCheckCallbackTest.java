/*
 * Tests the saved-token login, which starts when the game calls HSSDKPlugin.Login. setUp stores a
 * token and username in preferences that match an account on the local platform server. Each test
 * then lets time run past the loading dialog's delay and checks one outcome: an accepted token
 * reaches OnLogin, a refused token is cleared and the login dialog shows, a silent server gives an
 * alert that finishes the activity, and a switch-account tap stops the token request from being
 * sent.
 */
package com.telbeno.sdk;

import static com.taltarex.unity.GameHost.call;
import static com.taltarex.unity.GameHost.find;
import static com.taltarex.unity.GameHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.taltarex.unity.GameHost;
import com.telbeno.platform.AccountEndpoints.Account;
import com.telbeno.platform.PlatformServer;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.utils.MrLoginTokenUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The saved-token login: loading dialog, then DismissLoginDialogRunnable and LoginCheckCallback. */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckCallbackTest {
    private PlatformServer server;
    private Account erin;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = GameHost.startPlatform();
        // The server is set to ask for a phone bind after login, so the first test can count
        // exactly one bind prompt.
        server.core.bindWarn = true;
        // Clearing the DialogManager singleton before initSdk means no dialog queued by an earlier
        // test is counted as a second bind prompt.
        GameHost.setStatic(DialogManager.class, "SINGLETON", null);
        activity = GameHost.initSdk().get();
        erin = server.accounts.add("erin01", "secret5", "");
        // The server's token for erin equals the saved one, so the server accepts it; the
        // refused-token test changes it to make the saved token stale.
        erin.token = "savedtoken1";
        Context ctx = RuntimeEnvironment.getApplication();
        MrLoginTokenUtil.saveToken(ctx, "savedtoken1");
        SharedPreferenceUtil.saveUsername(ctx, "erin01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void savedTokenLogsInAfterThreeSecondsWithOneBindPromptAndOnePolling() throws Exception {
        call("HSSDKPlugin.Login", null);
        assertEquals("正在登录：erin01", ((TextView) find("tv_login_username")).getText().toString());
        // 3300 ms covers the three-second loading delay plus 300 ms for the request and callbacks
        // to finish.
        idle(3300);
        assertEquals(erin.uid, new JSONObject(GameHost.lastReceived("HSSDKPluginCallback.OnLogin")).getString("uid"));
        assertNull(find("tv_login_username"));
        // A single heartbeat shows that the login started polling once and not twice.
        assertEquals(1, server.core.heartbeats.size());
        // Queued dialogs only appear after showDialogs, so the prompt count runs after this call
        // and a 100 ms idle.
        DialogManager.getInstance().showDialogs();
        idle(100);
        int bindPrompts = 0;
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        // Every window root is searched for btn_bind_now, so a duplicate prompt in a second window
        // would raise the count above one.
        for (String name : wm.getViewRootNames()) {
            if (wm.getRootView(name).findViewById(activity.getResources()
                    .getIdentifier("btn_bind_now", "id", activity.getPackageName())) != null) {
                bindPrompts++;
            }
        }
        assertEquals(1, bindPrompts);
    }

    @Test
    public void aRefusedTokenIsDroppedForTheLoginDialog() throws Exception {
        erin.token = "renewed";
        call("HSSDKPlugin.Login", null);
        idle(3300);
        assertNotNull(find("btn_login"));
        // A refused token is overwritten with an empty string, not kept for the next start.
        assertEquals("", MrLoginTokenUtil.getToken(activity));
        assertNull(GameHost.lastReceived("HSSDKPluginCallback.OnLogin"));
    }

    @Test
    public void noReplyShowsTheAlertWhoseButtonExitsTheGame() throws Exception {
        call("HSSDKPlugin.Login", null);
        // Stopping the server after the call but before the delay ends means the token request
        // gets no reply.
        server.stop();
        idle(3300);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常，请检查网络再次尝试。", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        assertNull(GameHost.lastReceived("HSSDKPluginCallback.OnLogin"));
    }

    @Test
    public void switchingAccountOnTheLoadingDialogSkipsTheTokenLogin() throws Exception {
        call("HSSDKPlugin.Login", null);
        // The tap lands while the loading dialog is still up, before its three-second delay ends.
        GameHost.tap("btn_switch_account");
        idle(3300);
        assertNotNull(find("btn_login"));
        // The request log must hold no token-type request at all, so the token login was
        // cancelled, not just ignored.
        assertFalse(server.requests.toString().contains("type=token"));
    }
}
