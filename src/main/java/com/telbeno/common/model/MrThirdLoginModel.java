/*
 * Sends a channel login request and wraps the raw reply in a ThirdResponseLoginData for
 * MrThirdLoginPresent, which saves the session on success or fails the callback.
 */
package com.telbeno.common.model;

import android.content.Context;

import com.telbeno.common.entity.response.ThirdResponseLoginData;
import com.telbeno.common.present.login.MrThirdLoginPresent;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.model.MrViewModel;

/**
 * 渠道账号登录: ThirdRequestLoginData or ChannelRequestLoginData, answered by a
 * ThirdResponseLoginData.
 */
public class MrThirdLoginModel extends MrViewModel {
    /**
     * The same presenter passed to super, kept with its own type so handleResponse can call it.
     */
    private MrThirdLoginPresent mPresent;

    public MrThirdLoginModel(Context ctx, MrThirdLoginPresent present, RequestData requestData) {
        super(present, requestData);
        mPresent = present;
    }

    @Override
    protected void handleResponse(String response) {
        mPresent.handleResponse(new ThirdResponseLoginData(response));
    }
}
