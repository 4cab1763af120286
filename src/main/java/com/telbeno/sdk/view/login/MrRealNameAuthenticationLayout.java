/*
 * Real-name screen in the real-name dialog. It checks the name and ID number, then posts them with
 * the stored login token to REALNAME_URL. Success toasts and dismisses the dialog, while failure
 * toasts and leaves the inputs for another try.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrRealNameDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.model.login.MrLoginModel;
import com.telbeno.sdk.utils.MrLoginTokenUtil;

/**
 * 实名认证：姓名 + 身份证号，认证成功后关闭实名框
 */
public class MrRealNameAuthenticationLayout extends MrBaseLayout {

    public MrRealNameAuthenticationLayout(Activity act, MrRealNameDialog dialog) {
        super(act, dialog, "telbeno_realname");
    }

    @Override
    protected void onViewCreated() {
        // The submit button is the only view with this listener, so onClick needs no check of
        // which view was clicked.
        clickable("btn_submit");
    }

    @Override
    public void onClick(View v) {
        TextView fullname = view("et_fullname");
        TextView idcard = view("et_idcard");
        if (isAnyEmpty("请输入姓名", fullname) || isAnyEmpty("请输入身份证号", idcard)) {
            return;
        }
        // Both fields are trimmed before sending, and the token is read again on each submit.
        MrLoginModel.request(mAct, MrConstants.REALNAME_URL, new MrCallback<String>() {
            @Override
            public void onSuccess(String response) {
                toast("实名认证成功");
                mDialog.dismiss();
            }

            @Override
            public void onFail(MrError error) {
                toastError(error);
            }
        }, MrConstants._TOKEN, MrLoginTokenUtil.getToken(mAct), MrConstants._FULLNAME, text(fullname),
                MrConstants._IDCARDNUM, text(idcard));
    }
}
