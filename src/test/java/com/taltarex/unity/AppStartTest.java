/*
 * Launches UnityPlayerActivity through GameHost and checks that a shown UnityPlayer view is the
 * first content child. It then checks that going to the background sends the game
 * OnEnterBackground with no argument, and that an immediate return sends OnEnterForeground with 0.
 */
package com.taltarex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launchShowsThePlayerAndTheGameHearsTheLifecycle() {
        ActivityController<UnityPlayerActivity> controller = GameHost.launch();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(content.getChildAt(0).isShown());

        controller.pause().stop();
        assertEquals("", GameHost.lastReceived("AndroidPluginCallback.OnEnterBackground"));
        controller.restart().start().resume();
        assertEquals("0", GameHost.lastReceived("AndroidPluginCallback.OnEnterForeground"));
    }
}
