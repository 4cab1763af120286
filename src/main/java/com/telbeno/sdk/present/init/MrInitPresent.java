/*
 * Handles the init reply. On success it stores the domain list and the login and float switches
 * through DataCacheHandler and the bind warning through SharedPreferenceUtil, then calls
 * onSuccess(null). On failure it logs and fails without writing anything, so values from an
 * earlier init stay in place.
 */
package com.telbeno.sdk.present.init;

import android.content.Context;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 初始化结果: caches the platform's switches and domains, then tells the caller.
 */
public class MrInitPresent implements MrBasePresent {
    private final Context mContext;
    private final MrCallback<Void> mCallback;

    public MrInitPresent(Context context, MrCallback<Void> callback) {
        mContext = context;
        mCallback = callback;
    }

    public void handleInitResponse(String response) {
        InitResponse data = new InitResponse(response);
        if (!data.isSuccess()) {
            MrLogger.e("MrInitPresent init fail:" + data.getCode() + " " + data.getMsg());
            mCallback.onFail(new MrError(data.getCode(), data.getMsg()));
            return;
        }
        // All values are written before onSuccess, so the caller reads the new settings.
        DataCacheHandler.setDomains(data.domains);
        DataCacheHandler.setLoginOpen(data.loginOpen);
        DataCacheHandler.setFloatOpen(data.floatOpen);
        SharedPreferenceUtil.putBindWarn(mContext, data.bindWarn);
        mCallback.onSuccess(null);
    }

    /** data: domains (JSON array), loginOpen, floatOpen, bindWarn (1/0 or true/false). */
    private static class InitResponse extends ResponseData {
        /**
         * These fields have no initializers, so the values parseData sets while super(raw) runs
         * are kept.
         */
        String domains;
        boolean loginOpen;
        boolean floatOpen;
        boolean bindWarn;

        InitResponse(String raw) {
            super(raw);
        }

        @Override
        protected void parseData(JSONObject dataJson) {
            JSONArray array = dataJson.optJSONArray("domains");
            // The array is kept as JSON text; "" when the key is missing or is not an array.
            domains = array == null ? "" : array.toString();
            loginOpen = flag(dataJson, "loginOpen");
            floatOpen = flag(dataJson, "floatOpen");
            bindWarn = flag(dataJson, "bindWarn");
        }

        /**
         * Example: "1", 1, true or "TRUE" give true; 0, "yes" or a missing key give false.
         */
        private static boolean flag(JSONObject json, String key) {
            String value = json.optString(key, "0");
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        }
    }
}
