/*
 * Places a channel order with the platform and gives the reply, wrapped as ThirdResponsePayData,
 * to MrThirdPayPresent, which either goes on to the channel's pay or fails the callback.
 */
package com.telbeno.common.model;

import com.telbeno.common.entity.request.ThirdRequestPayData;
import com.telbeno.common.entity.response.ThirdResponsePayData;
import com.telbeno.common.present.pay.MrThirdPayPresent;
import com.telbeno.sdk.model.MrViewModel;

/**
 * 渠道下单 ("/api3/pay/"): the reply is parsed as ThirdResponsePayData.
 */
public class MrThirdPayModel extends MrViewModel {
    private MrThirdPayPresent mPresent;

    public MrThirdPayModel(MrThirdPayPresent present, ThirdRequestPayData requestData) {
        super(present, requestData);
        mPresent = present;
    }

    @Override
    protected void handleResponse(String response) {
        mPresent.handleResponse(new ThirdResponsePayData(response));
    }
}
