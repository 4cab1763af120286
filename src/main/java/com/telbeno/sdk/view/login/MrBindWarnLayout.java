/*
 * Upgrade prompt in the bind dialog with two buttons: bind now switches the dialog to the bind
 * screen, and bind later cancels.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.view.View;

import com.telbeno.sdk.dialog.MrBindDialog;

/**
 * 提示升级账号（绑定手机），可立即绑定或稍后再说
 */
public class MrBindWarnLayout extends MrBaseLayout {
    private MrBindDialog mBindDialog;

    public MrBindWarnLayout(Activity act, MrBindDialog dialog) {
        super(act, dialog, "telbeno_bind_warn");
        mBindDialog = dialog;
    }

    @Override
    protected void onViewCreated() {
        clickable("btn_bind_now");
        clickable("btn_bind_later");
    }

    @Override
    public void onClick(View v) {
        if (v == view("btn_bind_now")) {
            mBindDialog.showBindLayout();
        } else {
            mBindDialog.callbackOnCancel();
        }
    }
}
