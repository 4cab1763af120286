/*
 * Asks the platform which pay path to use and hands the raw reply to MrThirdPayStatusPresent,
 * which calls CommonMrSdk.payByStatus or fails the callback.
 */
package com.telbeno.common.model;

import android.app.Activity;

import com.telbeno.common.entity.request.ThirdRequestPayStatusData;
import com.telbeno.common.present.pay.MrThirdPayStatusPresent;
import com.telbeno.sdk.model.MrViewModel;

/**
 * 查询渠道支付方式 ("/api3/pay/?ac=payStatus"). The reply goes to the presenter on the UI thread.
 */
public class MrThirdPayStatusModel extends MrViewModel {
    private Activity mAct;
    private MrThirdPayStatusPresent mPresent;

    public MrThirdPayStatusModel(Activity act, MrThirdPayStatusPresent present,
                                 ThirdRequestPayStatusData requestData) {
        super(present, requestData);
        mAct = act;
        mPresent = present;
    }

    @Override
    protected void handleResponse(final String response) {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresent.handleResponse(response);
            }
        });
    }
}
