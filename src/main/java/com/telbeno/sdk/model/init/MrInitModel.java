/*
 * Sends the init request and hands the raw reply to MrInitPresent.handleInitResponse, which parses
 * it and caches the platform's settings.
 */
package com.telbeno.sdk.model.init;

import com.telbeno.sdk.entity.request.RequestInitData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.init.MrInitPresent;

/**
 * 初始化请求
 */
public class MrInitModel extends MrViewModel {

    public MrInitModel(MrInitPresent present, RequestInitData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String response) {
        ((MrInitPresent) mR2Present).handleInitResponse(response);
    }
}
