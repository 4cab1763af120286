/*
 * Checks that a notice the platform holds for an account is shown as an alert after the game logs
 * in, with the notice's title and content as the dialog's title and message. The server is
 * started, the SDK initialised, and an account added along with its notice before GameHost.logIn
 * runs the login. The server is stopped in finally, so a failed assertion doesn't leave it
 * running.
 */
package com.telbeno.common.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.taltarex.unity.GameHost;
import com.telbeno.platform.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MrObtainNoticeModelTest {

    @Test
    public void noticesAreShownAfterLogin() throws Exception {
        PlatformServer server = GameHost.startPlatform();
        try {
            GameHost.initSdk();
            server.accounts.add("kate01", "secret1", "");
            server.accounts.notices.add(new JSONObject().put("title", "停服公告").put("content", "今晚维护"));
            GameHost.logIn("kate01", "secret1");
            // At this point the latest alert is the notice shown after login.
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("停服公告", shadowOf(notice).getTitle().toString());
            assertEquals("今晚维护", shadowOf(notice).getMessage().toString());
        } finally {
            server.stop();
        }
    }
}
