/*
 * Base for the SDK's full-screen dialogs: it forces immersive system-UI flags and stretches the
 * window to fill the screen. The flags are applied in onStart, again on every system-bar
 * visibility change, and again whenever the window regains focus, so bars revealed by a swipe or
 * another window are hidden once more. show() wraps the platform show between DialogManager calls
 * on the same window.
 */
package com.telbeno.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telbeno.sdk.handler.DialogManager;

public abstract class MrBaseDialog extends Dialog {
    // 沉浸式状态栏代码
    private final int uiFlag19 = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // 布局延伸到导航栏和状态栏区域
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // 全屏幕隐藏虚拟按键（最关键）
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            // 全屏（隐藏状态栏）
            | View.SYSTEM_UI_FLAG_FULLSCREEN |
            // 跳出全屏模式，静默隐藏（只隐藏状态栏或导航栏）
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    /**
     * Fallback for API 14 to 18, which only hides the navigation bar; without the sticky flag a
     * touch brings it back, which is why the listener re-applies it.
     */
    private final int uiFlag14 = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    public MrBaseDialog(Context context) {
        super(context);
    }

    public MrBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(uiFlag19);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            window.getDecorView().setSystemUiVisibility(uiFlag14);
        }

        // 监听到系统bar的显示和隐藏，重新布局
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            // The visibility argument is ignored; the flags are set again on every change, for as
            // long as the decor view keeps this listener.
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.getDecorView().setSystemUiVisibility(uiFlag19);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    window.getDecorView().setSystemUiVisibility(uiFlag14);
                }
            }
        });

        // 全屏弹框
        changeDialogStyle(window);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Flags are re-applied only when focus is gained; losing focus leaves them as they are.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(uiFlag19);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getWindow().getDecorView().setSystemUiVisibility(uiFlag14);
            }
        }
    }

    @Override
    public void show() {
        // focusNotAle runs before super.show() adds the window, while hideNavigationBar and
        // clearFocusNotAle run only after it, once the window is on screen.
        DialogManager.getInstance().focusNotAle(getWindow());
        super.show();
        DialogManager.getInstance().hideNavigationBar(getWindow());
        DialogManager.getInstance().clearFocusNotAle(getWindow());
    }

    /**
     * MATCH_PARENT in both dimensions overrides the theme's size; a null window or null attributes
     * leave the size unchanged.
     */
    private void changeDialogStyle(Window window) {
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        }
    }
}
