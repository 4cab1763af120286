/*
 * Password reset screen in the login dialog. It sends an SMS code through CODE_URL, then posts the
 * phone, code and new password to PWD_URL. On success it reads the username from the reply's data
 * object and returns to the login screen with it. Failure only toasts and keeps the inputs.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.model.login.MrLoginModel;

import org.json.JSONObject;

/**
 * 找回密码：手机号 + 短信验证码 + 新密码，成功后回到登录界面并填好账号
 */
public class MrFindPwdLayout extends MrLoginBaseLayout {

    public MrFindPwdLayout(MrLoginDialog dialog, Activity act) {
        super(dialog, act, "telbeno_find_pwd");
    }

    @Override
    protected void onViewCreated() {
        clickable("telbeno_back");
        clickable("btn_send_code");
        clickable("btn_confirm");
    }

    @Override
    public void onClick(View v) {
        TextView phone = view("et_phone");
        if (v == view("telbeno_back")) {
            mLoginDialog.displayR2Login("");
        } else if (v == view("btn_send_code")) {
            sendCode(MrConstants.CODE_URL, phone);
        } else if (v == view("btn_confirm")) {
            TextView code = view("et_code");
            TextView password = view("et_password");
            if (isAnyEmpty("请输入手机号", phone) || isAnyEmpty("请输入验证码", code)
                    || isAnyEmpty("请输入新密码", password)) {
                return;
            }
            MrLoginModel.request(mAct, MrConstants.PWD_URL, new MrCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    toast("密码已重置，请登录");
                    // Starts empty so that a reply without a usable username still leads back to
                    // the login screen.
                    String username = "";
                    try {
                        // getJSONObject throws when the reply has no data object, and that is
                        // caught below. optString returns an empty string when the username key is
                        // missing. Both cases therefore end with an empty username.
                        username = new JSONObject(response).getJSONObject(MrConstants._DATA)
                                .optString(MrConstants._USERNAME);
                    } catch (Exception e) {
                        // 没有用户名时登录界面填上次登录的用户名
                    }
                    // Runs on every success, even when parsing failed, so the user always lands
                    // back on the login screen after a reset.
                    mLoginDialog.displayR2Login(username);
                }

                @Override
                public void onFail(MrError error) {
                    toastError(error);
                }
            }, MrConstants._PHONE, text(phone), "code", text(code), MrConstants._PASSWORD, text(password));
        }
    }
}
