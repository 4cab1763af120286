/*
 * Queues dialogs for showing later and offers window helpers for full-screen, non-focusable and
 * immersive display. addDialog only queues, and nothing appears until showDialogs runs.
 * focusNotAle sets the non-focusable flag and clearFocusNotAle removes it, so the two are meant as
 * a pair.
 */
package com.telbeno.sdk.handler;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹框队列与沉浸式辅助. showDialogs shows every queued dialog, in the order added, the last on top.
 */
public class DialogManager {
    private static DialogManager SINGLETON = null;

    /**
     * Holds dialogs until the next showDialogs. It is a plain ArrayList, so adding and showing
     * should stay on one thread.
     */
    private final List<Dialog> dialogs = new ArrayList<>();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (SINGLETON == null) {
            synchronized (DialogManager.class) {
                if (SINGLETON == null) {
                    SINGLETON = new DialogManager();
                }
            }
        }
        return SINGLETON;
    }

    public void addDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    /**
     * Shows and empties the queue. A dialog whose activity is gone can't be shown and is dropped.
     */
    public void showDialogs() {
        // The queue is copied and cleared before showing. A dialog added while these are shown
        // waits for the next call instead of changing this loop.
        List<Dialog> queue = new ArrayList<>(dialogs);
        dialogs.clear();
        for (Dialog dialog : queue) {
            Activity owner = dialog.getOwnerActivity();
            // A dialog with no owner activity is still shown. Only a finishing or destroyed owner
            // causes a skip.
            if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
                continue;
            }
            dialog.show();
        }
    }

    /**
     * 全屏: the full-screen flag, and the window fills the screen.
     */
    public void fullScreenAdapter(Dialog dialog) {
        Window window = dialog.getWindow();
        // A dialog without a window is left unchanged.
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * 显示前设为不可获取焦点, so showing the dialog doesn't bring the system bars back.
     */
    public void focusNotAle(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void hideNavigationBar(Window window) {
        // The layout flags lay the content out as if the bars were hidden. Sticky immersive mode
        // lets bars that were swiped in hide again by themselves.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void clearFocusNotAle(Window window) {
        // Undoes focusNotAle so the window can take input again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
