/*
 * Switch-account screen that reports to a callback supplied by the caller, not to a dialog
 * subclass. It sends an SMS code through CODE_URL, then calls the login model at
 * GET_BIND_PHONE_NUM with the phone and code. The callback gets a login result on success, or
 * CANCEL_ERROR when the user closes the screen.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.model.login.MrLoginModel;

/**
 * 通过手机切换用户：手机号 + 短信验证码，切换到绑定了这个手机的账号
 */
public class MrSwitchByPhoneLayout extends MrBaseLayout {
    /**
     * Supplied by the caller and used only on success and close.
     */
    private MrCallback<ResponseLoginData> mCallback;

    public MrSwitchByPhoneLayout(Activity act, Dialog dialog, MrCallback<ResponseLoginData> callback) {
        super(act, dialog, "telbeno_switch_by_phone");
        mCallback = callback;
    }

    @Override
    protected void onViewCreated() {
        clickable("telbeno_close");
        clickable("btn_send_code");
        clickable("btn_switch");
    }

    @Override
    public void onClick(View v) {
        TextView phone = view("et_phone");
        if (v == view("telbeno_close")) {
            // The callback is told before the dialog is dismissed, in the same order as on
            // success.
            mCallback.onFail(MrConstants.CANCEL_ERROR);
            mDialog.dismiss();
        } else if (v == view("btn_send_code")) {
            sendCode(MrConstants.CODE_URL, phone);
        } else if (v == view("btn_switch")) {
            TextView code = view("et_code");
            if (isAnyEmpty("请输入手机号", phone) || isAnyEmpty("请输入验证码", code)) {
                return;
            }
            MrLoginModel.login(mAct, MrConstants.GET_BIND_PHONE_NUM, new MrCallback<ResponseLoginData>() {
                @Override
                public void onSuccess(ResponseLoginData data) {
                    mCallback.onSuccess(data);
                    mDialog.dismiss();
                }

                @Override
                public void onFail(MrError error) {
                    // Request failures do not reach the callback. The dialog stays open so the
                    // user can retry or close.
                    toastError(error);
                }
            }, MrConstants._PHONE, text(phone), "code", text(code));
        }
    }
}
