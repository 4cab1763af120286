/*
 * Base for the screens of the login dialog. It keeps the dialog typed as MrLoginDialog so
 * subclasses can switch screens. Every login or register request goes through login, where success
 * goes to the dialog's success callback and failure goes to a toast.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.widget.TextView;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.model.login.MrLoginModel;

/**
 * 登录框里的界面：登录或注册成功后交给 MrLoginDialog 回调并关闭
 */
abstract class MrLoginBaseLayout extends MrBaseLayout {
    protected MrLoginDialog mLoginDialog;

    MrLoginBaseLayout(MrLoginDialog dialog, Activity act, String layoutName) {
        super(act, dialog, layoutName);
        mLoginDialog = dialog;
    }

    /**
     * 登录或注册请求；成功后登录框回调并关闭，失败时提示用户
     */
    protected void login(String url, String... keyValues) {
        // keyValues are passed on unchanged. The call sites give them as key, value pairs after
        // the URL.
        MrLoginModel.login(mAct, url, new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                mLoginDialog.callbackOnSuccess(data);
            }

            @Override
            public void onFail(MrError error) {
                toastError(error);
            }
        }, keyValues);
    }

    /**
     * 账号密码登录
     */
    protected void loginByPassword(TextView account, TextView password) {
        if (isAnyEmpty("请输入账号", account) || isAnyEmpty("请输入密码", password)) {
            return;
        }
        // Example: account " bob " and password "pw" send type "account", username "bob" and
        // password "pw", because text trims each field.
        login(MrConstants.LOGIN_URL, MrConstants._TYPE, "account",
                MrConstants._USERNAME, text(account), MrConstants._PASSWORD, text(password));
    }
}
