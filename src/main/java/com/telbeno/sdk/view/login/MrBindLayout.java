/*
 * Phone binding screen in the bind dialog. It sends an SMS code to the phone, then posts the
 * phone, code and password together with the stored login token. Success hands the raw response to
 * the dialog wrapped in ResponseBindData, while failure only toasts and keeps the inputs. Close
 * reports a cancel through the dialog.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrBindDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.model.login.MrLoginModel;
import com.telbeno.sdk.utils.MrLoginTokenUtil;

/**
 * 绑定手机：手机号 + 短信验证码，没有用户名的账号（游客）还要设密码
 */
public class MrBindLayout extends MrBaseLayout {
    private MrBindDialog mBindDialog;
    /**
     * Only ever set to true in this class, so once hidden the password field stays hidden for this
     * instance.
     */
    private boolean mPasswordGone;
    private View mPasswordEt;

    public MrBindLayout(MrBindDialog dialog, Activity act) {
        super(act, dialog, "telbeno_bind");
        mBindDialog = dialog;
    }

    /**
     * 已有用户名的账号不用再设密码
     */
    public void setEditPasswordGone() {
        mPasswordGone = true;
        // The field exists only after init. If this runs earlier, onViewCreated applies the flag
        // when the layout is inflated, so either call order works.
        if (mPasswordEt != null) {
            mPasswordEt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewCreated() {
        mPasswordEt = view("et_password");
        mPasswordEt.setVisibility(mPasswordGone ? View.GONE : View.VISIBLE);
        clickable("telbeno_close");
        clickable("btn_send_code");
        clickable("btn_bind");
    }

    @Override
    public void onClick(View v) {
        // Looked up before the branch because the send-code and bind buttons both read the same
        // phone field.
        TextView phone = view("et_phone");
        if (v == view("telbeno_close")) {
            mBindDialog.callbackOnCancel();
        } else if (v == view("btn_send_code")) {
            sendCode(MrConstants.OBTAIN_BIND_PHONE_CODE_URL, phone);
        } else if (v == view("btn_bind")) {
            TextView code = view("et_code");
            TextView password = view("et_password");
            // When the password field is gone, isAnyEmpty skips it, so "请设置密码" is never shown for
            // accounts that already have a username.
            if (isAnyEmpty("请输入手机号", phone) || isAnyEmpty("请输入验证码", code)
                    || isAnyEmpty("请设置密码", password)) {
                return;
            }
            // The request carries token, phone, code and password pairs. With the field hidden,
            // the password is sent as an empty string rather than whatever text the hidden field
            // still holds.
            MrLoginModel.request(mAct, MrConstants.BIND_URL, new MrCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    toast("绑定成功");
                    mBindDialog.callbackOnSuccess(new ResponseBindData(response));
                }

                @Override
                public void onFail(MrError error) {
                    toastError(error);
                }
            }, MrConstants._TOKEN, MrLoginTokenUtil.getToken(mAct), MrConstants._PHONE, text(phone),
                    "code", text(code), MrConstants._PASSWORD, mPasswordGone ? "" : text(password));
        }
    }
}
