/*
 * Carries one TencentLoginInfo into the request parameters; MrThirdLoginModel sends the request
 * and hands the reply to MrThirdLoginPresent.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.common.entity.pojo.TencentLoginInfo;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * Signs a channel account in at the platform: the channel's login type and the player's openid
 * go on top of the common parameters. The reply is a ThirdResponseLoginData.
 */
public class ThirdRequestLoginData extends RequestData {
    private TencentLoginInfo loginInfo;

    public ThirdRequestLoginData(Context ctx, TencentLoginInfo loginInfo) {
        super(ctx);
        this.loginInfo = loginInfo;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        // loginInfo must be non-null when the parameters are built, since its getters are called
        // directly. The values are read at that moment, so changes made to the same object before
        // then are what gets sent.
        params.put("logintype", loginInfo.getLoginType());
        params.put(MrConstants._OPENID, loginInfo.getOpenId());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "/api3/user/?ac=thirdLogin";
    }
}
