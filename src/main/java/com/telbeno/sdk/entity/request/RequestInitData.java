/*
 * The init request adds nothing to the common parameters and is sent to INIT_URL.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;

/**
 * 初始化请求
 */
public class RequestInitData extends RequestData {

    public RequestInitData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.INIT_URL;
    }
}
