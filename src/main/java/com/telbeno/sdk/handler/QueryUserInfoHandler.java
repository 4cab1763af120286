/*
 * Asks the platform which uid belongs to a third-party account. It sends tpUid and tpFrom through
 * MrLoginModel.request and wraps a successful raw reply in ResponseQueryUserInfoData. Failures
 * reach the callback unchanged, and the callback must not be null.
 */
package com.telbeno.sdk.handler;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseQueryUserInfoData;
import com.telbeno.sdk.model.login.MrLoginModel;

/**
 * 按第三方账号（tpUid、tpFrom）查询平台 uid
 */
public class QueryUserInfoHandler {

    public static void doQueryUserInfo(Activity act, String tpUid, String tpFrom,
                                       final MrCallback<ResponseQueryUserInfoData> callback) {
        MrLoginModel.request(act, MrConstants.QUERY_USERINFO_URL, new MrCallback<String>() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(new ResponseQueryUserInfoData(response));
            }

            @Override
            public void onFail(MrError error) {
                callback.onFail(error);
            }
        }, "tpUid", tpUid, "tpFrom", tpFrom);
    }
}
