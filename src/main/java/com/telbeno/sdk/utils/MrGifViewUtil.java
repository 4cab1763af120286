/*
 * Shows a full-screen, non-cancelable loading dialog and closes it 2.5 s later from a Handler on
 * the main looper, covering the wait before the pay screen appears.
 */
package com.telbeno.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * 支付加载动画
 */
public class MrGifViewUtil {
    private static final long TENCENT_PAY_LOADING_TIME = 2500;

    /**
     * Shows the loading animation for the 2.5 s before the YSDK pay dialog opens (MrSDK.pay).
     */
    public static void showTencentPayLoading(Activity act) {
        final Dialog dialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(ResourceUtil.getLayoutIdentifier(act, "telbeno_tencent_pay_loading"));
        dialog.show();
        // The main looper runs the dismiss on the UI thread. The isShowing check skips dialogs
        // that were already closed by other code or together with their window.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, TENCENT_PAY_LOADING_TIME);
    }
}
