/*
 * Account login screen built on MrLoginBaseLayout from the telbeno_account_login layout.
 * onViewCreated registers three views for clicks, and onClick routes them to cancel, password
 * login or the register screen of the owning MrLoginDialog.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.view.View;

import com.telbeno.sdk.dialog.MrLoginDialog;

/**
 * 账号登录界面（只有账号 + 密码，可去注册）
 */
public class MrAccountLoginLayout extends MrLoginBaseLayout {

    public MrAccountLoginLayout(MrLoginDialog dialog, Activity act) {
        super(dialog, act, "telbeno_account_login");
    }

    @Override
    protected void onViewCreated() {
        clickable("telbeno_close");
        clickable("btn_login");
        clickable("tv_account_register");
    }

    @Override
    public void onClick(View v) {
        // Clicked views are matched by identity against the views that view() finds by name.
        if (v == view("telbeno_close")) {
            mLoginDialog.callbackOnCancel();
        } else if (v == view("btn_login")) {
            loginByPassword(view("et_account"), view("et_password"));
        } else if (v == view("tv_account_register")) {
            mLoginDialog.displayR2AccountRegister();
        }
    }
}
