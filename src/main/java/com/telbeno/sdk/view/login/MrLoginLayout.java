/*
 * Main password-login screen of the login dialog. It fills the account and password fields from
 * preset values each time it is shown and logs in through the shared password path. The other
 * links switch the dialog to the matching screens, and close reports a cancel.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

/**
 * R2 登录界面：账号 + 密码，可去注册、验证码登录、找回密码、用户协议
 */
public class MrLoginLayout extends MrLoginBaseLayout {
    /**
     * Empty by default, which makes init fall back to the username saved by SharedPreferenceUtil.
     */
    private String mUsername = "";
    private String mPassword = "";
    private TextView mAccountEt;
    private TextView mPasswordEt;

    public MrLoginLayout(MrLoginDialog dialog, Activity act) {
        super(dialog, act, "telbeno_login");
    }

    /**
     * 预填的用户名；为空时填上次登录的用户名
     */
    public void setPopulatedUsername(String username) {
        mUsername = username;
    }

    public void setPopulatedPassword(String password) {
        mPassword = password;
    }

    @Override
    public void init() {
        // super.init must come first. It inflates the layout on the first call, and only then has
        // onViewCreated set mAccountEt and mPasswordEt.
        super.init();
        // Runs on every init, not only the first, so the preset values replace whatever the user
        // typed before switching away. For example, an empty preset with saved username "bob"
        // shows "bob".
        mAccountEt.setText(TextUtils.isEmpty(mUsername) ? SharedPreferenceUtil.getUsername(mAct) : mUsername);
        mPasswordEt.setText(mPassword);
    }

    @Override
    protected void onViewCreated() {
        mAccountEt = view("et_account");
        mPasswordEt = view("et_password");
        clickable("telbeno_close");
        clickable("btn_login");
        clickable("tv_account_register");
        clickable("tv_phone_register");
        clickable("tv_code_login");
        clickable("tv_find_pwd");
        clickable("tv_terms");
    }

    @Override
    public void onClick(View v) {
        if (v == view("telbeno_close")) {
            mLoginDialog.callbackOnCancel();
        } else if (v == view("btn_login")) {
            // The fields are the ones kept from onViewCreated; loginByPassword checks and trims
            // them before sending.
            loginByPassword(mAccountEt, mPasswordEt);
        } else if (v == view("tv_account_register")) {
            mLoginDialog.displayR2AccountRegister();
        } else if (v == view("tv_phone_register")) {
            mLoginDialog.displayR2PhoneRegister();
        } else if (v == view("tv_code_login")) {
            mLoginDialog.displayCodeLogin();
        } else if (v == view("tv_find_pwd")) {
            mLoginDialog.displayR2FindPwd();
        } else if (v == view("tv_terms")) {
            mLoginDialog.displayR2Terms(MrTermsLayout.FLAG_LOGIN);
        }
    }
}
