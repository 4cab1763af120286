/*
 * Parses the pay status reply with the nested PayStatusData. On success, CommonMrSdk.payByStatus
 * chooses the pay path for the same activity, entity and callback. A refusal fails the callback
 * with the platform's code and message.
 */
package com.telbeno.common.present.pay;

import android.app.Activity;

import com.telbeno.common.CommonMrSdk;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;

import org.json.JSONObject;

/**
 * Hands the platform's pay status to CommonMrSdk.payByStatus: 0 channel pay, 1 YSDK, 2 web pay.
 */
public class MrThirdPayStatusPresent implements MrBasePresent {
    private Activity mAct;
    private MrPayEntity mMrPayEntity;
    private MrCallback<Void> mCallback;

    public MrThirdPayStatusPresent(Activity act, MrPayEntity mrPayEntity, MrCallback<Void> callback) {
        mAct = act;
        mMrPayEntity = mrPayEntity;
        mCallback = callback;
    }

    public void handleResponse(String response) {
        PayStatusData data = new PayStatusData(response);
        if (data.isSuccess()) {
            MrLogger.d("MrThirdPayStatusPresent paystatus:" + data.payStatus);
            CommonMrSdk.getInstance().payByStatus(mAct, mMrPayEntity, mCallback, data.payStatus);
        } else {
            mCallback.onFail(new MrError(data.getCode(), data.getMsg()));
        }
    }

    private static class PayStatusData extends ResponseData {
        /**
         * Has no initializer, so a value set by parseData while the superclass constructor runs is
         * kept; an initializer such as "= 0" would reset it after super returns.
         */
        private int payStatus;

        PayStatusData(String rawResponse) {
            super(rawResponse);
        }

        @Override
        protected void parseData(JSONObject dataJson) {
            // A reply without "paystatus", or with a value that is not a number, gives 0, the
            // channel pay path.
            payStatus = dataJson.optInt("paystatus", 0);
        }
    }
}
