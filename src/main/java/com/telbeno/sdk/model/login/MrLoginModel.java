/*
 * Every account call goes through request(), which builds an AccountRequestData from the URL and
 * the alternating name/value pairs and runs it as an MrViewModel. handleResponse() then sends the
 * reply to the caller's callback. login() builds on request(): it parses the reply as
 * ResponseLoginData and stores it with saveLogin() before the caller sees it. No presenter is
 * involved, so the callback is the only receiver.
 */
package com.telbeno.sdk.model.login;

import android.content.Context;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.utils.MrLoginTokenUtil;
import com.telbeno.sdk.utils.MrRequestMap;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

/**
 * 账号类请求（登录、注册、验证码、绑定、实名……）：把参数发到给定的 URL。
 * 成功时回调原始回复，服务器拒绝时回调它的 code/msg，没有回复时回调 code 3000。
 */
public class MrLoginModel extends MrViewModel {
    private MrCallback<String> mCallback;

    private MrLoginModel(RequestData requestData, MrCallback<String> callback) {
        // No presenter is passed; results reach the caller only through mCallback, which must not
        // be null.
        super(null, requestData);
        mCallback = callback;
    }

    /**
     * @param keyValues 参数名和参数值交替排列
     */
    public static void request(Context ctx, String url, MrCallback<String> callback, String... keyValues) {
        // Each call builds a new model, so concurrent calls share no request state.
        new MrLoginModel(new AccountRequestData(ctx, url, keyValues), callback).executeTask();
    }

    /**
     * 登录类请求：成功时保存 token、uid 和用户名，再回调登录数据
     */
    public static void login(final Context ctx, String url, final MrCallback<ResponseLoginData> callback,
                             String... keyValues) {
        request(ctx, url, new MrCallback<String>() {
            @Override
            public void onSuccess(String response) {
                ResponseLoginData data = new ResponseLoginData(response);
                // Saved before onSuccess, so code run from the callback already finds the new
                // token, uid and username.
                saveLogin(ctx, data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(MrError error) {
                callback.onFail(error);
            }
        }, keyValues);
    }

    /**
     * 保存登录信息，下次启动用 token 自动登录
     */
    public static void saveLogin(Context ctx, ResponseLoginData data) {
        MrLoginTokenUtil.saveToken(ctx, data.getLoginToken());
        SharedPreferenceUtil.saveUserId(ctx, data.getUid());
        SharedPreferenceUtil.saveUsername(ctx, data.getUsername());
    }

    @Override
    protected void handleResponse(String response) {
        ResponseData data = new ResponseData(response) {
        };
        // Only the reply's code decides success; on success the caller gets the raw text, not the
        // parsed object.
        if (data.isSuccess()) {
            mCallback.onSuccess(response);
        } else {
            mCallback.onFail(new MrError(data.getCode(), data.getMsg()));
        }
    }

    private static class AccountRequestData extends RequestData {
        private String mUrl;
        private String[] mKeyValues;

        AccountRequestData(Context ctx, String url, String[] keyValues) {
            super(ctx);
            mUrl = url;
            mKeyValues = keyValues;
        }

        @Override
        protected MrRequestMap buildRequestParams() {
            // The pairs are put after the common parameters from RequestData, on the same map.
            MrRequestMap params = super.buildRequestParams();
            // Reads a pair only while a value follows its name, so an odd trailing name is
            // dropped. Example: ("a","1","b") sends a=1 only.
            for (int i = 0; i + 1 < mKeyValues.length; i += 2) {
                params.put(mKeyValues[i], mKeyValues[i + 1]);
            }
            return params;
        }

        @Override
        public String getRequestUrl() {
            return mUrl;
        }
    }
}
