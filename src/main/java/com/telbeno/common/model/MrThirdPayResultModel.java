/*
 * Sends a pay result report and passes the raw reply string, unparsed, to MrThirdPayResultPresent,
 * which only logs whether it was accepted.
 */
package com.telbeno.common.model;

import com.telbeno.common.entity.request.ThirdRequestPayResultData;
import com.telbeno.common.present.pay.MrThirdPayResultPresent;
import com.telbeno.sdk.model.MrViewModel;

/**
 * 渠道支付结果上报
 */
public class MrThirdPayResultModel extends MrViewModel {
    private MrThirdPayResultPresent mPresent;

    public MrThirdPayResultModel(MrThirdPayResultPresent present,
                                 ThirdRequestPayResultData requestData) {
        super(present, requestData);
        mPresent = present;
    }

    @Override
    protected void handleResponse(String response) {
        mPresent.handleResponse(response);
    }
}
