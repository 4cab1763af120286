/*
 * Logs the outcome of a pay result report: success at debug level, and failure with the platform's
 * code and message at error level.
 */
package com.telbeno.common.present.pay;

import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;

/**
 * The caller has already been answered (CommonMrSdk.thirdPayResultRequest), so the report's
 * outcome is only logged.
 */
public class MrThirdPayResultPresent implements MrBasePresent {

    public void handleResponse(String response) {
        // The empty braces make an anonymous subclass that overrides nothing; unlike
        // PayStatusData, it reads no data fields of its own.
        ResponseData data = new ResponseData(response) {
        };
        if (data.isSuccess()) {
            MrLogger.d("MrThirdPayResultPresent pay result reported");
        } else {
            MrLogger.e("MrThirdPayResultPresent report failed:" + data.getCode() + " " + data.getMsg());
        }
    }
}
