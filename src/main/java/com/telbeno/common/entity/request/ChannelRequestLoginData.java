/*
 * Builds the request for the channel login action: it keeps a login payload string and adds it
 * under "check_data" to the parameters RequestData already builds, with the request path fixed to
 * the channelLogin action.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrRequestMap;

public class ChannelRequestLoginData extends RequestData {
    private String loginData;

    public ChannelRequestLoginData(Context ctx, String loginData) {
        super(ctx);
        this.loginData = loginData;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put("check_data", loginData);
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "/api3/user/?ac=channelLogin";
    }
}
