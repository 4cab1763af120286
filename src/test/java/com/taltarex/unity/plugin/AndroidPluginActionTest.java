/*
 * Plays the game's AndroidPlugin calls against a launched UnityPlayerActivity and checks their
 * effect on the device: clipboard text answered through OnGetClipboardText, vibration, view
 * intents, quitting, permission checks and requests, the web view dialog and the status bar. Calls
 * made through GameHost.call settle the looper afterwards. Calls made directly are followed by
 * GameHost.idle(0), so work they posted to the main looper has run before the assertions.
 */
package com.taltarex.unity.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.WindowManager;

import com.taltarex.unity.GameHost;
import com.taltarex.unity.view.WebViewDialog;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidPluginActionTest {
    @Test
    public void clipboardTextGoesBackToTheGame() throws Exception {
        GameHost.launch();
        GameHost.call("AndroidPlugin.GetClipboardText", null);
        // With nothing on the clipboard, the game receives the text null rather than an empty
        // argument.
        assertEquals("null", GameHost.lastReceived("AndroidPluginCallback.OnGetClipboardText"));
        for (String text : new String[] {"hello", "你好"}) {
            // Each text makes the round trip, non-ASCII included. It is the rest of the call line,
            // so it must not contain " | ".
            GameHost.call("AndroidPlugin.SetClipboardText " + text, null);
            GameHost.call("AndroidPlugin.GetClipboardText", null);
            assertEquals(text, GameHost.lastReceived("AndroidPluginCallback.OnGetClipboardText"));
        }
        // an item with no text, such as a uri, answers null too
        GameHost.front().getContext().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newRawUri("u", Uri.parse("content://x/1")));
        GameHost.call("AndroidPlugin.GetClipboardText", null);
        assertEquals("null", GameHost.lastReceived("AndroidPluginCallback.OnGetClipboardText"));
    }

    @Test
    public void vibrateOpenUrlAndQuit() throws Exception {
        Activity a = GameHost.launch().get();
        GameHost.call("AndroidPlugin.Vibrate", null);
        // Vibrate runs for 500 ms.
        assertEquals(500, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
        // An empty url starts nothing. The call is made directly, so idle(0) runs anything it
        // posted before the check.
        AndroidPlugin.OpenUrl("");
        GameHost.idle(0);
        assertNull(shadowOf(a).getNextStartedActivity());
        for (String url : new String[] {"https://example.com/a", "taltarex://shop?id=2"}) {
            // Web links and app-scheme links alike become ACTION_VIEW intents carrying the url
            // unchanged.
            GameHost.call("AndroidPlugin.OpenUrl " + url, null);
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        GameHost.call("AndroidPlugin.Quit", null);
        // Quit finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void permissionsAreCheckedRequestedAndReported() throws Exception {
        Activity a = GameHost.launch().get();
        String camera = Manifest.permission.CAMERA;
        assertFalse(AndroidPlugin.CheckPermission(camera));
        // An empty permission name is never reported as granted.
        assertFalse(AndroidPlugin.CheckPermission(""));
        shadowOf(a.getApplication()).grantPermissions(camera);
        assertTrue(AndroidPlugin.CheckPermission(camera));

        // An empty list and a missing permissions key both request nothing, and after idle the
        // game holds an OnPrintLog that begins with the method name.
        AndroidPlugin.RequestPermission("{\"permissions\":[]}");
        AndroidPlugin.RequestPermission("{}");
        assertNull(shadowOf(a).getLastRequestedPermission());
        GameHost.idle(0);
        assertTrue(GameHost.lastReceived("AndroidPluginCallback.OnPrintLog").startsWith("AndroidPlugin.RequestPermission "));
        AndroidPlugin.RequestPermission("{\"permissions\":[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]}");
        var request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[] {camera, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // The result is fed back by hand with one grant and one denial, and the game receives a
        // JSON object mapping each permission to whether it was granted.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        GameHost.idle(0);
        assertEquals("{\"android.permission.CAMERA\":true,\"android.permission.RECORD_AUDIO\":false}",
                GameHost.lastReceived("AndroidPluginCallback.OnRequestPermission"));
    }

    @Test
    public void webViewLoadsTheUrlWithHeadersAndBackClosesIt() throws Exception {
        // WebViewDialog keeps its dialog in a static field, so it is cleared to start without one
        // left by another test.
        ReflectionHelpers.setStaticField(WebViewDialog.class, "dialog", null);
        GameHost.launch();
        // The double space gives an empty url and null headers, and this opens nothing.
        GameHost.call("AndroidPlugin.OpenWebView  | null", null);
        assertNull(GameHost.find("webview_content"));

        GameHost.call("AndroidPlugin.OpenWebView https://example.com/pay | {\"Referer\":\"https://game.example\"}", null);
        // The SDK WebView wraps a system WebView, whose shadow records the loaded url and the
        // extra headers.
        var web = shadowOf((android.webkit.WebView) ((WebView) GameHost.find("webview_content")).getView());
        assertEquals("https://example.com/pay", web.getLastLoadedUrl());
        assertEquals("https://game.example", web.getLastAdditionalHttpHeaders().get("Referer"));
        // btn_back closes the dialog, so the web view is no longer on screen.
        GameHost.tap("btn_back");
        assertNull(GameHost.find("webview_content"));

        GameHost.call("AndroidPlugin.OpenWebView https://example.com/news | null", null);
        // Reopening loads into the same web view, so the earlier shadow still applies, and null
        // headers mean the page loads with none.
        assertEquals("https://example.com/news", web.getLastLoadedUrl());
        assertNull(web.getLastAdditionalHttpHeaders());
        GameHost.call("AndroidPlugin.CloseWebView", null);
        assertNull(GameHost.find("webview_content"));
    }

    @Test
    public void statusBarShowsHidesAndTakesAColour() throws Exception {
        Activity a = GameHost.launch().get();
        int fullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        GameHost.call("AndroidPlugin.SetStatusBarVisible true", null);
        // SetStatusBarVisible true clears FLAG_FULLSCREEN and false sets it.
        assertEquals(0, a.getWindow().getAttributes().flags & fullScreen);
        GameHost.call("AndroidPlugin.SetStatusBarVisible false", null);
        assertEquals(fullScreen, a.getWindow().getAttributes().flags & fullScreen);
        GameHost.call("AndroidPlugin.SetStatusBarColor #80000000", null);
        // The colour string keeps its alpha: #80000000 gives 0x80000000.
        assertEquals(0x80000000, a.getWindow().getStatusBarColor());
        GameHost.call("AndroidPlugin.SetStatusBarColor nocolour", null);
        // Neither an unparseable colour nor null changes the colour already set.
        GameHost.call("AndroidPlugin.SetStatusBarColor null", null);
        assertEquals(0x80000000, a.getWindow().getStatusBarColor());
    }
}
