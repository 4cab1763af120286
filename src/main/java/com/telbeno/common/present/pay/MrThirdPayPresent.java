/*
 * Takes the order reply from MrThirdPayModel. A placed order passes the activity, pay entity,
 * callback and order data on to CommonMrSdk.thirdPay, which from then on owns the callback.
 */
package com.telbeno.common.present.pay;

import android.app.Activity;

import com.telbeno.common.CommonMrSdk;
import com.telbeno.common.entity.response.ThirdResponsePayData;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.present.MrBasePresent;

/**
 * A placed order goes on to CommonMrSdk.thirdPay and the channel's pay; a refused one fails.
 */
public class MrThirdPayPresent implements MrBasePresent {
    private Activity mAct;
    private MrPayEntity mMrPayEntity;
    private MrCallback<Void> mCallback;

    public MrThirdPayPresent(Activity act, MrPayEntity mrPayEntity, MrCallback<Void> callback) {
        mAct = act;
        mMrPayEntity = mrPayEntity;
        mCallback = callback;
    }

    public void handleResponse(ThirdResponsePayData data) {
        if (data.isSuccess()) {
            CommonMrSdk.getInstance().thirdPay(mAct, mMrPayEntity, mCallback, data);
        } else {
            // On a refusal thirdPay is never called, so this onFail is the callback's only answer
            // from here.
            mCallback.onFail(new MrError(data.getCode(), data.getMsg()));
        }
    }
}
