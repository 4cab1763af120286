/*
 * Keeps the order number in a nested ThirdPayInfo, which the caller fills through getThirdPayInfo
 * before the request goes out; building the parameters adds it to the common ones under
 * MrConstants._CNO.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * Reports a channel pay result to the platform. CommonMrSdk.thirdPayResultRequest fills in the cno
 * of the last third-party order before the report is sent.
 */
public class ThirdRequestPayResultData extends RequestData {
    private ThirdPayInfo thirdPayInfo = new ThirdPayInfo();

    public ThirdRequestPayResultData(Context ctx) {
        super(ctx);
    }

    /**
     * Returns the field itself, not a copy, so setCno on it changes what buildRequestParams sends
     * later.
     */
    public ThirdPayInfo getThirdPayInfo() {
        return thirdPayInfo;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        // cno is null until setCno has been called.
        params.put(MrConstants._CNO, thirdPayInfo.cno);
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "/api3/pay/?ac=payResult";
    }

    /**
     * 渠道支付结果信息
     */
    public static class ThirdPayInfo {
        private String cno;

        public void setCno(String cno) {
            this.cno = cno;
        }
    }
}
