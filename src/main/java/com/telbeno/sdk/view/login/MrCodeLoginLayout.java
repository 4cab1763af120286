/*
 * Phone-code login screen in the login dialog. It sends an SMS code through CODE_URL, then logs in
 * at LOGIN_URL with the phone and code, reporting success through the shared login path. Back
 * returns to the login screen.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;

/**
 * 验证码登录：手机号 + 短信验证码
 */
public class MrCodeLoginLayout extends MrLoginBaseLayout {

    public MrCodeLoginLayout(MrLoginDialog dialog, Activity act) {
        super(dialog, act, "telbeno_code_login");
    }

    @Override
    protected void onViewCreated() {
        clickable("telbeno_back");
        clickable("btn_send_code");
        clickable("btn_login");
    }

    @Override
    public void onClick(View v) {
        // Found before the branch so that send-code and login read the same field.
        TextView phone = view("et_phone");
        if (v == view("telbeno_back")) {
            mLoginDialog.displayR2Login("");
        } else if (v == view("btn_send_code")) {
            sendCode(MrConstants.CODE_URL, phone);
        } else if (v == view("btn_login")) {
            TextView code = view("et_code");
            if (isAnyEmpty("请输入手机号", phone) || isAnyEmpty("请输入验证码", code)) {
                return;
            }
            // The type value "phone" marks a code login at the same LOGIN_URL that password login
            // calls with "account".
            login(MrConstants.LOGIN_URL, MrConstants._TYPE, "phone", MrConstants._PHONE, text(phone),
                    "code", text(code));
        }
    }
}
