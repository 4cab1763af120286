/*
 * Asks whether an order has had its ad callback. queryPayAdReportStatus copies the order fields
 * into an AdCallbackRequest, posts it through MrViewModel and parses the reply into
 * AdCallbackData. A successful reply gives the callback the status number. Any other reply,
 * including an unparsable one, gives onFail with the reply's code and message.
 */
package com.telbeno.sdk.handler;

import android.content.Context;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.utils.MrRequestMap;

import org.json.JSONObject;

/**
 * 是否执行过头条广告回调: asks the platform (through MrViewModel) for an order's ad report status,
 * which the callback hears.
 */
public class MrPayAdCallbackHandler {
    private static MrPayAdCallbackHandler instance;

    private MrPayAdCallbackHandler() {
    }

    /**
     * The method is synchronised, so concurrent first calls still create a single instance.
     */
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
        AdCallbackRequest request = new AdCallbackRequest(ctx);
        // Each argument is stored under a fixed key. These keys are merged into the common
        // parameters when the request is built.
        request.values.put("orderId", orderId);
        request.values.put("userId", userId);
        request.values.put("sdkData", sdkData);
        request.values.put("orderTime", orderTime);
        request.values.put("orderPrice", orderPrice);
        request.values.put("currencyUnit", currencyUnit);
        request.values.put("payPlatform", payPlatform);
        request.values.put("accountRegisterTime", accountRegisterTime);
        new MrViewModel(null, request) {
            @Override
            protected void handleResponse(String response) {
                AdCallbackData data = new AdCallbackData(response);
                if (data.isSuccess()) {
                    callback.onSuccess(data.status);
                } else {
                    callback.onFail(new MrError(data.getCode(), data.getMsg()));
                }
            }
        }.executeTask();
    }

    private static class AdCallbackRequest extends RequestData {
        /**
         * The outer class fills this before sending. The initialiser is harmless here because the
         * RequestData constructor doesn't build parameters; buildRequestParams adds these after
         * the common ones.
         */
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
        /**
         * This field has no initialiser, so the value parseData sets during the super constructor
         * survives. It is 0 when the key is absent or the reply failed.
         */
        private int status;

        AdCallbackData(String rawResponse) {
            super(rawResponse);
        }

        @Override
        protected void parseData(JSONObject dataJson) {
            // optInt also accepts numeric text, so a status of "1" reads as 1.
            status = dataJson.optInt("status", 0);
        }
    }
}
