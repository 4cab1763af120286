/*
 * Guest login calls MrLoginModel.login with LOGIN_URL and a type parameter of "guest", and hands
 * the caller's callback straight through.
 */
package com.telbeno.sdk.handler;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.model.login.MrLoginModel;

/**
 * 游客登录：平台按设备号给出（第一次时创建）一个游客账号
 */
public class GuestLoginHandler {

    public static void doGuestLogin(Activity act, MrCallback<ResponseLoginData> callback) {
        MrLoginModel.login(act, MrConstants.LOGIN_URL, callback, MrConstants._TYPE, "guest");
    }
}
