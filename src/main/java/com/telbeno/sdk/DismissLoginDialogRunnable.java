package com.telbeno.sdk;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.utils.DialogUtil;

/**
 * 关闭登陆加载弹框
 */
class DismissLoginDialogRunnable implements Runnable {
    /**
     * Holds the Activity and login callback so the delayed dismissal can run after loginWithUI has
     * returned.
     */
    final MrSDK sdk;
    final Activity act;
    final MrCallback loginCallback;

    DismissLoginDialogRunnable(MrSDK sdk, Activity act, MrCallback loginCallback) {
        this.sdk = sdk;
        this.act = act;
        this.loginCallback = loginCallback;
    }

    @Override
    public void run() {
        // Runs on the Looper thread that posted it, 3000 ms after the loading dialog was shown.
        DialogUtil.dismissDialog(false, act, loginCallback);
    }
}
