/*
 * Runs CommonMrSdk's startup and account flows against a local PlatformServer. Results are read
 * from HSSDKPlugin's init result, the game's callback messages, the dialogs shown and what the
 * server recorded. setUp sets the static initResult back to -1 and clears the CommonMrSdk
 * singleton, so every test starts uninitialised. tearDown stops the SDK's timer and polling tasks
 * before stopping the server, so no repeating task outlives the test. A launch waits 3 s before
 * init runs, and on first launch the privacy dialog must be answered before init goes on.
 */
package com.telbeno.common;

import static com.taltarex.unity.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.taltarex.unity.UnityPlayerActivity;
import com.taltarex.unity.plugin.HSSDKPlugin;
import com.telbeno.platform.PlatformServer;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.httpmanager.HttpDomainManager;
import com.telbeno.sdk.httpmanager.TimerManager;
import com.telbeno.sdk.utils.MrLoginTokenUtil;
import com.telbeno.sdk.utils.OnlineLogUtils;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class CommonMrSdkTest {
    /**
     * The server's core records activations, roles and errors; setting a refuse field makes the
     * matching requests fail with that code and message.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = startPlatform();
        // The assertions read -1 as no init result yet, 0 as success and 1 as failure.
        setStatic(HSSDKPlugin.class, "initResult", -1);
        setStatic(CommonMrSdk.class, "SINGLETON", null);
    }

    @After
    public void tearDown() {
        TimerManager.getInstance().stopActiveTask();
        TimerManager.getInstance().stopSendRoleTask();
        OnlineLogUtils.stopPollingService(null);
        server.stop();
    }

    /** Launches and lets the 3 s before Init pass; answers the privacy dialog if shown. */
    private Activity launchTo(String privacyButton) {
        Activity act = launch().get();
        // 3100 ms covers the 3 s delay with 100 ms to spare.
        idle(3100);
        if (privacyButton != null) {
            tap(privacyButton);
            idle(300);
        }
        return act;
    }

    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // 300 ms lets the work posted by the button run.
        idle(300);
    }

    @Test
    public void initReachesTheGameAndIsAgreedOnlyOnce() throws Exception {
        // After the first init the server has one activation, and its url is the only saved
        // domain.
        initSdk();
        assertEquals(1, server.core.activations.size());
        assertEquals("[" + server.url() + "]", HttpDomainManager.getInstance().getDomainList().toString());
        // a list that is no JSON keeps the saved one, and is not saved
        HttpDomainManager.getInstance().setDomainList(RuntimeEnvironment.getApplication(), "not json");
        // An empty list is refused like "not json", so the saved list still holds only the
        // server's url.
        HttpDomainManager.getInstance().setDomainList(RuntimeEnvironment.getApplication(), "");
        assertEquals("[" + server.url() + "]", HttpDomainManager.getInstance().getDomainList().toString());
        // second launch: no privacy dialog, no second activation
        setStatic(HSSDKPlugin.class, "initResult", -1);
        launchTo(null);
        // The agreement was saved on the first launch, so no agree button is shown.
        assertNull(find("btn_agree"));
        idle(500);
        assertEquals(0, HSSDKPlugin.GetInitResult());
        // Still one activation: the second init succeeds without activating again.
        assertEquals(1, server.core.activations.size());
    }

    @Test
    public void platformRefusalOrNoHostGivesOne() throws Exception {
        // Granting both permissions up front skips the permission dialog, so the next alert is the
        // init error.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // The refusal's code shows in the alert's message, and the server logs it as "init: 508"
        // with its message.
        server.core.refuseInit = new PlatformServer.Refusal(508, "系统繁忙");
        launchTo("btn_agree");
        idle(500);
        assertEquals(1, HSSDKPlugin.GetInitResult());
        assertTrue(shadowOf(alert()).getMessage().toString().contains("508"));
        assertTrue(server.core.errors.contains("init: 508 系统繁忙"));

        // every host down: the empty answer is the "response is null" error
        setStatic(HSSDKPlugin.class, "initResult", -1);
        // Binding port 0 and closing the socket yields a local port with nothing listening. Both
        // api_host and the saved domain list point there and the server is stopped, so every host
        // fails and the alert shows code 3000.
        ServerSocket socket = new ServerSocket(0);
        String dead = "http://127.0.0.1:" + socket.getLocalPort();
        socket.close();
        server.stop();
        RuntimeEnvironment.getApplication().getSharedPreferences("telbeno_sdk", 0).edit()
                .putString("api_host", dead).putString("net_domain", "[\"" + dead + "\"]").commit();
        launchTo(null);
        idle(500);
        assertEquals(1, HSSDKPlugin.GetInitResult());
        assertTrue(shadowOf(alert()).getMessage().toString().contains("3000"));
    }

    @Test
    public void fallbackHostIsUsedWhenTheMainOneIsDown() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        // Only api_host points at a closed port. Init still reaches the server once through the
        // domain list, while MAIN_DOMAIN keeps the dead host.
        String dead = "http://127.0.0.1:" + socket.getLocalPort();
        socket.close();
        RuntimeEnvironment.getApplication().getSharedPreferences("telbeno_sdk", 0).edit()
                .putString("api_host", dead).commit();
        initSdk();
        assertEquals(dead, MrConstants.MAIN_DOMAIN);
        assertEquals(1, server.core.activations.size());
    }

    @Test
    public void refusedActivationIsRetriedUntilTaken() throws Exception {
        server.core.refuseActivation = new PlatformServer.Refusal(508, "系统繁忙");
        Activity act = initSdk().get();
        // The refused activation is flagged as failed in shared preferences.
        assertTrue(SharedPreferenceUtil.isActivateFail(act));
        // tried again at once, then 5 s and 20 s apart
        idle(5500);
        server.core.refuseActivation = null;
        idle(5500);
        assertEquals(0, server.core.activations.size());
        idle(15000);
        assertEquals(1, server.core.activations.size());
        assertFalse(SharedPreferenceUtil.isActivateFail(act));
    }

    @Test
    public void privacyLinksShowTheAgreementAndRejectExits() throws Exception {
        // Without an answer the privacy dialog stays up, so its links and buttons can be tapped.
        Activity act = launchTo(null);
        tap("tv_user_agreement");
        assertEquals("用户协议", ((TextView) find("tv_agreement_title")).getText().toString());
        tap("btn_agreement_close");
        // Rejecting finishes the activity and stores false under "userAgreementResult". Init never
        // runs, so the result stays -1.
        tap("btn_reject");
        assertTrue(act.isFinishing());
        assertFalse(SharedPreferenceUtil.getBooleanValue(act, "userAgreementResult"));
        idle(500);
        assertEquals(-1, HSSDKPlugin.GetInitResult());
        // a login before init is refused
        call("HSSDKPlugin.Login", null);
        // Login before init reports result 1.
        assertEquals(1, new org.json.JSONObject(lastReceived("HSSDKPluginCallback.OnLogin")).getInt("result"));
    }

    @Test
    public void permissionsAskedOnceAndDeniedForGoodLeadToSettings() throws Exception {
        Activity act = launchTo("btn_agree");
        // With no permissions granted, agreeing leads to an explanation dialog first.
        AlertDialog explain = alert();
        assertEquals("权限申请", shadowOf(explain).getTitle().toString());
        press(explain, AlertDialog.BUTTON_POSITIVE);
        // the system's answer: all denied, with no rationale offered (denied for good)
        ShadowActivity shadow = shadowOf(act);
        // Robolectric records the permission request as an activity started for a result, and the
        // test answers it the way the system would.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle(300);
        AlertDialog settings = alert();
        assertTrue(shadowOf(settings).getMessage().toString().contains("权限被拒绝"));
        // The positive button opens the app's details screen in settings. The negative button then
        // closes the dialog, and init goes on to 0.
        press(settings, AlertDialog.BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        press(settings, AlertDialog.BUTTON_NEGATIVE);
        idle(500);
        assertEquals(0, HSSDKPlugin.GetInitResult());

        // next launch: not asked again
        setStatic(HSSDKPlugin.class, "initResult", -1);
        // Reset so alert() returns null unless the second launch shows a new dialog.
        ShadowAlertDialog.reset();
        launchTo(null);
        idle(500);
        assertNull(alert());
        assertEquals(0, HSSDKPlugin.GetInitResult());
    }

    @Test
    public void neededUpdateBlocksInitAndInstallsTheDownload() throws Exception {
        // The server's newer version makes an update needed, and init waits at -1 while the dialog
        // is up.
        server.core.latestVersion = "2.0";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        Activity act = launchTo("btn_agree");
        idle(500);
        assertEquals(-1, HSSDKPlugin.GetInitResult());
        AlertDialog update = alert();
        assertEquals("版本更新", shadowOf(update).getTitle().toString());
        // a download that can't be written is told, and the button tries again
        File apk = new File(act.getCacheDir(), "telbeno_update/game.apk");
        // A directory at the apk's path keeps the file from being written, so the download fails.
        // The dialog stays up and shows the failure message, which the next press retries.
        apk.mkdirs();
        press(update, AlertDialog.BUTTON_POSITIVE);
        idle(1000);
        assertEquals("下载失败，请重试。", shadowOf(update).getMessage().toString());
        // the stand-in answers a resumed download with the whole file, which replaces the part
        apk.delete();
        Files.write(apk.toPath(), new byte[1000]);
        // 1000 bytes stand in place of the apk before the retry. After it the file holds the full
        // 64 KiB, an install intent with the package-archive type is started, and init is still
        // blocked at -1.
        press(update, AlertDialog.BUTTON_POSITIVE);
        idle(1000);
        assertTrue(update.isShowing());
        assertEquals(64 * 1024, apk.length());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(-1, HSSDKPlugin.GetInitResult());
    }

    @Test
    public void roleIsStoredThenSentAndResentAfterARefusal() throws Exception {
        initSdk();
        // The role table is read directly. Status "1" lists roles not yet sent.
        MrUserInfoDbHelper db = new MrUserInfoDbHelper(RuntimeEnvironment.getApplication());
        call("HSSDKPlugin.LogRole {\"roleId\":\"r1\",\"serverId\":\"s1\",\"roleLevel\":\"3\",\"type\":\"enter\"}", null);
        idle(300);
        // Each role taken is recorded as serverId/roleId/type plus level; once sent, nothing is
        // left unsent.
        assertEquals("[s1/r1/enter 3]", server.core.roles.toString());
        assertTrue(db.getUserRoleListByStatus("1").isEmpty());
        // no type: dropped before anything is stored or sent
        call("HSSDKPlugin.LogRole {\"roleId\":\"r2\",\"serverId\":\"s1\"}", null);
        // refused: kept as unsent
        server.core.refuseRole = new PlatformServer.Refusal(508, "系统繁忙");
        call("HSSDKPlugin.LogRole {\"roleId\":\"r1\",\"serverId\":\"s1\",\"roleLevel\":\"4\",\"type\":\"levelup\"}", null);
        idle(300);
        // The refused role stays in the table as unsent, and the server still has only the first
        // role.
        assertEquals(1, db.getUserRoleListByStatus("1").size());
        assertEquals(1, server.core.roles.size());
        // the next init resends it
        server.core.refuseRole = null;
        initSdk();
        idle(500);
        // The next init sends the stored levelup row and clears it.
        assertEquals("[s1/r1/enter 3, s1/r1/levelup 4]", server.core.roles.toString());
        assertTrue(db.getUserRoleListByStatus("1").isEmpty());
        // a host that takes the request and never answers holds no UI thread meanwhile
        try (ServerSocket silent = new ServerSocket(0)) {
            String host = "http://127.0.0.1:" + silent.getLocalPort();
            MrConstants.MAIN_DOMAIN = host;
            HttpDomainManager.getInstance().setDomainList(RuntimeEnvironment.getApplication(), "[\"" + host + "\"]");
            long start = System.nanoTime();
            HSSDKPlugin.LogRole("{\"roleId\":\"r1\",\"serverId\":\"s1\",\"roleLevel\":\"5\",\"type\":\"levelup\"}");
            assertTrue(System.nanoTime() - start < 2_000_000_000L);
        }
        idle(300);
        assertEquals(1, db.getUserRoleListByStatus("1").size());
    }

    @Test
    public void logoutReachesTheGame() throws Exception {
        initSdk();
        MrLoginTokenUtil.saveToken(RuntimeEnvironment.getApplication(), "t1");
        call("HSSDKPlugin.Logout", null);
        assertEquals("{\"result\":0}", lastReceived("HSSDKPluginCallback.OnLogout"));
        // The plugin's logout answers result 0 and clears the saved token to "".
        assertEquals("", MrLoginTokenUtil.getToken(RuntimeEnvironment.getApplication()));
        // a logout started on the SDK side goes through the listener registered at init
        DataCacheHandler.getLogoutListener().onSuccess(null);
        idle(100);
        // Two OnLogout messages show that the listener path sends its own, separate from the
        // plugin call.
        assertEquals(2, received().stream().filter(m -> m.startsWith("HSSDKPluginCallback.OnLogout")).count());
        assertEquals("{\"result\":0}", lastReceived("HSSDKPluginCallback.OnLogout"));
        DataCacheHandler.getLogoutListener().onFail(new MrError(-1, "x"));
        // A failure becomes result 1 with the error's code and msg.
        assertEquals("{\"result\":1,\"code\":-1,\"msg\":\"x\"}", lastReceived("HSSDKPluginCallback.OnLogout"));
    }

    @Test
    public void idsExitAndFloatPosition() throws Exception {
        UnityPlayerActivity act = initSdk().get();
        // Ids are read through GameHost.call. The oaid is 36 characters and is also saved in
        // preferences.
        assertEquals("1001", call("HSSDKPlugin.GetGameId", null));
        String oaid = (String) call("HSSDKPlugin.GetOaid", null);
        assertEquals(36, oaid.length());
        assertEquals(oaid, SharedPreferenceUtil.getOaid(act));
        call("HSSDKPlugin.SetFloatXY {\"x\":5,\"y\":9}", null);
        // SetFloatXY writes the floating view's start position into MrConstants statics.
        assertEquals(5, MrConstants.floatInitX);
        assertEquals(9, MrConstants.floatInitY);
        assertEquals(false, call("HSSDKPlugin.HasExitDialog", null));
        // HasExitDialog is false, yet ShowExitDialog shows an alert, and its positive button
        // finishes the activity.
        call("HSSDKPlugin.ShowExitDialog", null);
        AlertDialog exit = alert();
        assertEquals("确认退出游戏吗？", shadowOf(exit).getMessage().toString());
        press(exit, AlertDialog.BUTTON_POSITIVE);
        assertTrue(act.isFinishing());
    }
}
