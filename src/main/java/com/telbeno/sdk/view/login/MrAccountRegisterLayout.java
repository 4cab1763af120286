/*
 * Account registration screen in the login dialog, with a back link, a register button and a terms
 * link. Each is wired in onViewCreated and told apart in onClick by comparing the clicked view
 * with the one found by id. Registration goes through the shared login path, so a successful
 * register is reported like a login.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;

/**
 * 帐号注册：账号 + 密码，注册成功即登录
 */
public class MrAccountRegisterLayout extends MrLoginBaseLayout {

    public MrAccountRegisterLayout(MrLoginDialog dialog, Activity act) {
        super(dialog, act, "telbeno_account_register");
    }

    @Override
    protected void onViewCreated() {
        clickable("telbeno_back");
        clickable("btn_register");
        clickable("tv_terms");
    }

    @Override
    public void onClick(View v) {
        if (v == view("telbeno_back")) {
            mLoginDialog.displayR2Login("");
        } else if (v == view("btn_register")) {
            TextView account = view("et_account");
            TextView password = view("et_password");
            if (isAnyEmpty("请输入账号", account) || isAnyEmpty("请输入密码", password)) {
                return;
            }
            // No type pair is sent here, unlike password login. The REGISTER_URL request carries
            // only the trimmed username and password pairs.
            login(MrConstants.REGISTER_URL, MrConstants._USERNAME, text(account), MrConstants._PASSWORD, text(password));
        } else if (v == view("tv_terms")) {
            // FLAG_REGISTER makes the terms screen's back button return here instead of to the
            // login screen.
            mLoginDialog.displayR2Terms(MrTermsLayout.FLAG_REGISTER);
        }
    }
}
