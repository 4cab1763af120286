package com.telbeno.sdk.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.utils.MrRequestMap;
import com.telbeno.sdk.utils.NetworkUtil;

import org.json.JSONObject;

/**
 * 是否执行过头条广告回调: asks the platform for an order's ad report status. The request runs on a
 * worker thread; the callback hears the status on the UI thread.
 */
public class MrPayAdCallbackHandler {
    private static MrPayAdCallbackHandler instance;

    private MrPayAdCallbackHandler() {
    }

    public static synchronized MrPayAdCallbackHandler getInstance() {
        if (instance == null) {
            instance = new MrPayAdCallbackHandler();
        }
        return instance;
    }

    public void queryPayAdReportStatus(Context ctx, final MrCallback<Integer> callback, String orderId,
                                       String userId, String sdkData, String orderTime,
                                       String orderPrice, String currencyUnit, String payPlatform,
                                       String accountRegisterTime) {
        final AdCallbackRequest request = new AdCallbackRequest(ctx);
        request.values.put("orderId", orderId);
        request.values.put("userId", userId);
        request.values.put("sdkData", sdkData);
        request.values.put("orderTime", orderTime);
        request.values.put("orderPrice", orderPrice);
        request.values.put("currencyUnit", currencyUnit);
        request.values.put("payPlatform", payPlatform);
        request.values.put("accountRegisterTime", accountRegisterTime);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AdCallbackData data = new AdCallbackData(NetworkUtil.doRequest(request));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.isSuccess()) {
                            callback.onSuccess(data.status);
                        } else {
                            callback.onFail(new MrError(data.getCode(), data.getMsg()));
                        }
                    }
                });
            }
        }).start();
    }

    private static class AdCallbackRequest extends RequestData {
        private MrRequestMap values = new MrRequestMap();

        AdCallbackRequest(Context ctx) {
            super(ctx);
        }

        @Override
        protected MrRequestMap buildRequestParams() {
            MrRequestMap params = super.buildRequestParams();
            params.putAll(values);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return MrConstants.QUERY_PAY_IS_ADCALLBACK;
        }
    }

    private static class AdCallbackData extends ResponseData {
        private int status;

        AdCallbackData(String rawResponse) {
            super(rawResponse);
        }

        @Override
        protected void parseData(JSONObject dataJson) {
            status = dataJson.optInt("status", 0);
        }
    }
}
