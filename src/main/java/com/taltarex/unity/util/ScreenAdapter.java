/*
 * Holds the display-cutout safe insets of the YLActivity window in static fields, read through the
 * getters. Process zeroes the fields. On API 28+ it posts a main-thread job that installs a
 * decor-view listener, which copies the cutout's safe insets on every insets pass, and then
 * requests a pass. Until the first pass, below API 28, or on a screen without a cutout, all four
 * getters return 0.
 */
package com.taltarex.unity.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.taltarex.unity.YLActivity;

/**
 * 异形屏适配: the safe-area edges (display cutout insets, px) of the current activity's window.
 */
public class ScreenAdapter {
    private static int leftEdge;
    private static int topEdge;
    private static int rightEdge;
    private static int bottomEdge;

    /**
     * YLActivity calls this inside onCreate, before its window is set up, so nothing can be read yet.
     * The edges start at 0 and are read from the window's insets each time the window applies them.
     */
    public static void Process() {
        leftEdge = topEdge = rightEdge = bottomEdge = 0;
        final Activity activity = YLActivity.GetInstance();
        // Display cutouts exist from API 28.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Posting defers the work to a later main-loop turn, after the calling onCreate has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    View decorView = activity.getWindow().getDecorView();
                    // Installing this listener replaces any earlier one on the decor view, so
                    // repeated Process calls keep a single listener.
                    decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            DisplayCutout cutout = insets.getDisplayCutout();
                            leftEdge = cutout == null ? 0 : cutout.getSafeInsetLeft();
                            topEdge = cutout == null ? 0 : cutout.getSafeInsetTop();
                            rightEdge = cutout == null ? 0 : cutout.getSafeInsetRight();
                            bottomEdge = cutout == null ? 0 : cutout.getSafeInsetBottom();
                            // The insets still go through the view's default handling, so normal
                            // inset layout is unchanged.
                            return v.onApplyWindowInsets(insets);
                        }
                    });
                    // This forces a fresh pass so the listener fires even when insets were already
                    // applied before it was set.
                    decorView.requestApplyInsets();
                } catch (Throwable e) {
                    Logger.Error("ScreenAdapter.Process " + e.toString());
                }
            }
        });
    }

    public static int GetScreenLeftEdge() {
        return leftEdge;
    }

    public static int GetScreenRightEdge() {
        return rightEdge;
    }

    public static int GetScreenTopEdge() {
        return topEdge;
    }

    public static int GetScreenBottomEdge() {
        return bottomEdge;
    }
}
