/*
 * Keeps one floating icon window per Activity, added through that Activity's window manager at a
 * fixed start position. Clicking the icon calls MrQiyuSdk openService. A weak map records which
 * Activity already has an icon, and one static flag sets the VIP badge on every icon, both
 * existing and future ones.
 */
package com.telbeno.sdk.windowmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.plugin.MrQiyuSdk;
import com.telbeno.sdk.utils.ResourceUtil;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 悬浮窗：游戏界面上的小图标，初始位置 MrConstants.floatInitX/Y，点击打开客服。每个 Activity 一个。
 */
public class FloatingWindowManager {
    /**
     * Weak keys let a discarded Activity drop out of the map without removeSmallWindow. An entry
     * being present is what blocks a second icon for the same Activity.
     */
    private static final Map<Activity, View> smallWindows = new WeakHashMap<>();
    private static boolean vipIconVisible;

    /**
     * 在 UI 线程创建小图标，已经有了就不再创建
     */
    public static void uiThreadCreateSmallWindow(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, so two calls made from other threads cannot both add a
                // window. A finishing Activity gets no icon.
                if (smallWindows.containsKey(act) || act.isFinishing()) {
                    return;
                }
                // 借一个父布局来读出布局声明的大小，窗口按这个大小添加
                View smallWindow = LayoutInflater.from(act).inflate(ResourceUtil
                        .getLayoutIdentifier(act, "telbeno_float_window"), new FrameLayout(act), false);
                ViewGroup.LayoutParams size = smallWindow.getLayoutParams();
                smallWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MrQiyuSdk.getInstance().openService(act);
                    }
                });
                // The window is sized from the layout's declared size. FLAG_NOT_FOCUSABLE keeps
                // key input, including back, going to the game window.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        size.width, size.height,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                // TOP|START makes x and y offsets from the top-left (start) corner.
                lp.gravity = Gravity.TOP | Gravity.START;
                lp.x = MrConstants.floatInitX;
                lp.y = MrConstants.floatInitY;
                act.getWindowManager().addView(smallWindow, lp);
                // Recorded only after addView returns, so a failed add leaves no entry in the map.
                smallWindows.put(act, smallWindow);
                showVipIcon(smallWindow);
            }
        });
    }

    public static void removeSmallWindow(Activity act) {
        // Does nothing when the Activity has no icon.
        View smallWindow = smallWindows.remove(act);
        if (smallWindow != null) {
            act.getWindowManager().removeViewImmediate(smallWindow);
        }
    }

    /**
     * 退出登录时收起悬浮窗
     */
    public static void finish(Context context) {
        // Other contexts have no icon to remove.
        if (context instanceof Activity) {
            removeSmallWindow((Activity) context);
        }
    }

    public static void setVipIconVisible(boolean visible) {
        // New icons read this flag in uiThreadCreateSmallWindow, and existing ones are updated by
        // the loop below.
        vipIconVisible = visible;
        for (View smallWindow : smallWindows.values()) {
            showVipIcon(smallWindow);
        }
    }

    private static void showVipIcon(View smallWindow) {
        // Every icon layout must contain telbeno_float_vip, or the setVisibility call below
        // throws.
        View vip = smallWindow.findViewById(ResourceUtil.getIdIdentifier(smallWindow.getContext(), "telbeno_float_vip"));
        vip.setVisibility(vipIconVisible ? View.VISIBLE : View.GONE);
    }
}
