/*
 * Takes the parsed channel login reply from MrThirdLoginModel and turns it into exactly one
 * callback call.
 */
package com.telbeno.common.present.login;

import android.app.Activity;

import com.telbeno.common.entity.response.ThirdResponseLoginData;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.model.login.MrLoginModel;
import com.telbeno.sdk.present.MrBasePresent;

/**
 * 渠道账号登录结果: a signed-in channel account is kept as the SDK's session before the callback
 * hears of it.
 */
public class MrThirdLoginPresent implements MrBasePresent {
    private Activity mAct;
    private MrCallback<ThirdResponseLoginData> mCallback;

    public MrThirdLoginPresent(Activity act, MrCallback<ThirdResponseLoginData> callback) {
        mAct = act;
        mCallback = callback;
    }

    public void handleResponse(ThirdResponseLoginData data) {
        if (data.isSuccess()) {
            // mAct is used only here, as the context for storing the login.
            MrLoginModel.saveLogin(mAct, data);
            mCallback.onSuccess(data);
        } else {
            // A refusal passes on the platform's code and message; MrError turns a null message
            // into an empty string.
            mCallback.onFail(new MrError(data.getCode(), data.getMsg()));
        }
    }
}
