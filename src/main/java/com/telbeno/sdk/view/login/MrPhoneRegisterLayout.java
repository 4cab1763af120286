/*
 * Phone registration screen in the login dialog. It sends an SMS code through CODE_URL, then
 * registers at REGISTER_URL with the phone, code and password. Success is reported like a login
 * through the shared path, and back returns to the login screen.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;

/**
 * 手机注册：手机号 + 短信验证码 + 密码，注册成功即登录
 */
public class MrPhoneRegisterLayout extends MrLoginBaseLayout {

    public MrPhoneRegisterLayout(MrLoginDialog dialog, Activity act) {
        super(dialog, act, "telbeno_phone_register");
    }

    @Override
    protected void onViewCreated() {
        clickable("telbeno_back");
        clickable("btn_send_code");
        clickable("btn_register");
    }

    @Override
    public void onClick(View v) {
        // Shared by the send-code and register branches.
        TextView phone = view("et_phone");
        if (v == view("telbeno_back")) {
            mLoginDialog.displayR2Login("");
        } else if (v == view("btn_send_code")) {
            sendCode(MrConstants.CODE_URL, phone);
        } else if (v == view("btn_register")) {
            TextView code = view("et_code");
            TextView password = view("et_password");
            if (isAnyEmpty("请输入手机号", phone) || isAnyEmpty("请输入验证码", code)
                    || isAnyEmpty("请输入密码", password)) {
                return;
            }
            // Uses the same REGISTER_URL as account registration, but sends a phone pair instead
            // of a username pair and adds a code pair.
            login(MrConstants.REGISTER_URL, MrConstants._PHONE, text(phone), "code", text(code),
                    MrConstants._PASSWORD, text(password));
        }
    }
}
