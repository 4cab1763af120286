/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer from Unity's
 * classes.jar). It is a plain view in one solid colour with the members UnityPlayerActivity calls;
 * UnitySendMessage records each message the game receives and prints it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Unity's player, no engine runs here: messages reach no script, the lifecycle methods do
 * nothing, and injectEvent drops input yet returns true.
 */
public class UnityPlayer extends FrameLayout {
    /** Every message the game received, oldest first, as "GameObject.Method message". */
    public static final List<String> received = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(34, 44, 68));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        synchronized (received) {
            received.add(line);
        }
        System.out.println("game received: " + line);
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
