package com.telbeno.sdk;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseLoginData;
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
        // The token login's answer goes through LoginCheckCallback: success to the game, no reply
        // to the alert that exits. A refused token (cleared by DialogUtil) opens the login dialog.
        DialogUtil.dismissDialog(false, act, new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                new LoginCheckCallback(DismissLoginDialogRunnable.this, data).onSuccess(false);
            }

            @Override
            public void onFail(MrError error) {
                if (error.getCode() == MrConstants.RESPONSE_FAIL_CODE.NULL) {
                    new LoginCheckCallback(DismissLoginDialogRunnable.this, null).onFail(error);
                } else {
                    sdk.loginWithUI(act, loginCallback);
                }
            }
        });
    }
}
