/*
 * Runs one web payment inside MrPayWebViewDialog. init builds the WebView and either places the
 * order or, when an order number is already held, reloads that order's pay page. PayWebViewClient
 * sorts each link the page opens. The nested request classes and OrderResultData carry the two
 * platform calls. mCno and mDismissed are shared by all paths: the first decides whether an order
 * exists, and the second silences replies that arrive after dismiss.
 */
package com.telbeno.sdk.view.pxx;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbeno.common.entity.request.ThirdRequestPayData;
import com.telbeno.common.entity.response.ThirdResponsePayData;
import com.telbeno.sdk.callback.MrPayBack;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.config.MrPayChannelMap;
import com.telbeno.sdk.dialog.MrPayWebViewDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.MrRequestMap;
import com.telbeno.sdk.utils.ResourceUtil;

import org.json.JSONObject;

/**
 * 网页支付: places the MrPayEntity order at the platform (PLACE_ORDER_URL), then shows the
 * platform's pay page for it (WEB_PAY_DOMAIN). The order's state is asked (NOTIFY_ORDER_URL) when
 * the page returns (a link with ac=return), when the user comes back from a pay app the page
 * opened (request code 4004, through MrPayBack) and when the user leaves with back: paid reports
 * success; unpaid is an error, or a cancel when the user left.
 */
public class MrPXXWebViewLayout {
    /**
     * Request code passed to startActivityForResult when a link from the page opens a pay app.
     */
    public static final int PAY_APP_REQUEST_CODE = 4004;

    private MrPayWebViewDialog mDialog;
    private Activity mAct;
    private WebView mWebView;
    /**
     * Platform order number. It stays null until placeOrder succeeds and is never cleared
     * afterwards.
     */
    private String mCno;
    /**
     * Set once by dismiss and never reset. It is checked after each reply is parsed, so no
     * callback reaches a dismissed dialog.
     */
    private boolean mDismissed;

    public MrPXXWebViewLayout(MrPayWebViewDialog dialog, Activity act) {
        mDialog = dialog;
        mAct = act;
    }

    public void init() {
        mDialog.setContentView(ResourceUtil.getLayoutIdentifier(mAct, "telbeno_pay_webview"));
        mDialog.findViewById(ResourceUtil.getIdIdentifier(mAct, "telbeno_pay_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
        mWebView = mDialog.findViewById(ResourceUtil.getIdIdentifier(mAct, "telbeno_pay_web"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new PayWebViewClient());
        // If init runs again after an order was placed, it reloads that order's page instead of
        // placing another.
        if (mCno == null) {
            placeOrder();
        } else {
            loadPayPage();
        }
    }

    /**
     * 用户返回: the order is asked once more, so a payment made just before still counts.
     */
    public void close() {
        // With no order number yet, checkOrder reports the cancel at once without sending a
        // request.
        checkOrder(true);
    }

    public void dismiss() {
        // Clearing the stored pay-back stops a later return from a pay app from checking the
        // order. mWebView is still null if init never ran.
        mDismissed = true;
        DataCacheHandler.setMrPayBack(null);
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    private void placeOrder() {
        new MrViewModel(null, new PlaceOrderRequest(mAct, mDialog.getMrPayEntity())) {
            @Override
            protected void handleResponse(String response) {
                // The reply is parsed before the dismissed check. Once dismissed, neither success
                // nor failure is reported.
                ThirdResponsePayData order = new ThirdResponsePayData(response);
                if (mDismissed) {
                    return;
                }
                if (order.isSuccess()) {
                    // Kept for later order checks and for a repeat init.
                    mCno = order.getCno();
                    loadPayPage();
                } else {
                    // No page is loaded on a refusal. The platform's code and message reach the
                    // dialog as the error.
                    mDialog.callbackOnError(new MrError(order.getCode(), order.getMsg()));
                }
            }
        }.executeTask();
    }

    private String payPageUrl() {
        // Used both to build the page URL and to recognise the page's return link, so the two
        // always match.
        return MrConstants.MAIN_DOMAIN + MrConstants.WEB_PAY_DOMAIN;
    }

    /**
     * Example: order number "A 1" is sent as "A%201" through Uri.encode. The channel value from
     * MrPayChannelMap is appended as it is, without encoding.
     */
    private void loadPayPage() {
        // the page opens on the pay channel the game chose (MrPayChannelMap: "2" is alipay)
        String url = payPageUrl() + "?" + MrConstants._CNO + "=" + Uri.encode(mCno) + "&"
                + MrConstants._UID + "=" + Uri.encode(mDialog.getMrPayEntity().getUid()) + "&"
                + MrConstants._PAY_TYPE + "="
                + MrPayChannelMap.getChannel(mDialog.getMrPayEntity().getChannel());
        MrLogger.d("MrPXXWebViewLayout load " + url);
        mWebView.loadUrl(url);
    }

    private void checkOrder(final boolean closing) {
        // No order was ever placed, so there is nothing to ask and the outcome is a cancel.
        if (mCno == null) {
            mDialog.callbackOnError(new MrError(MrConstants.RESPONSE_FAIL_CODE.CANCEL, "取消支付"));
            return;
        }
        new MrViewModel(null, new OrderResultRequest(mAct, mDialog.getMrPayEntity().getUid(), mCno)) {
            @Override
            protected void handleResponse(String response) {
                MrError error = new OrderResultData(response).getPayError();
                if (mDismissed) {
                    return;
                }
                // A paid order always wins, even when closing. Otherwise closing turns any error
                // into a cancel, including the platform's refusal. Example: state 0 with closing
                // false gives E_PAY_ERROR "支付未完成"; with closing true it gives CANCEL "取消支付".
                if (error == null) {
                    mDialog.callbackOnSuccess();
                } else if (closing) {
                    mDialog.callbackOnError(new MrError(MrConstants.RESPONSE_FAIL_CODE.CANCEL, "取消支付"));
                } else {
                    mDialog.callbackOnError(error);
                }
            }
        }.executeTask();
    }

    /**
     * Sorts each link into the page's return link, ordinary web links, and everything else, which
     * is handed to another app.
     */
    private class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Matches only links under the pay page URL with ac=return. Returning true keeps the
            // WebView from loading the link and leaves the outcome to the order check.
            if (url.startsWith(payPageUrl()) && "return".equals(uri.getQueryParameter("ac"))) {
                checkOrder(false);
                return true;
            }
            // Returning false lets the WebView load http and https links itself.
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                return false;
            }
            // 支付宝/微信等支付应用: the order is asked when the user comes back (4004)
            DataCacheHandler.setMrPayBack(new MrPayBack() {
                @Override
                public void onPayBack() {
                    checkOrder(false);
                }
            });
            // The pay-back is stored before the app starts, so it is already in place when the
            // user comes back.
            try {
                mAct.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), PAY_APP_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                MrLogger.e("MrPXXWebViewLayout no app for " + url);
                // No app handles the link, so the stored pay-back is dropped and the page stays as
                // it is.
                DataCacheHandler.setMrPayBack(null);
            }
            // Returns true in both cases, so a non-web link is never loaded in the WebView.
            return true;
        }
    }

    /**
     * 下单: the order request with PLACE_ORDER_URL; the reply is a ThirdResponsePayData.
     */
    public static class PlaceOrderRequest extends ThirdRequestPayData {
        public PlaceOrderRequest(Context ctx, MrPayEntity entity) {
            super(ctx, entity);
        }

        /**
         * Only the URL differs from the base class. The order parameters come from
         * ThirdRequestPayData, built from the entity.
         */
        @Override
        public String getRequestUrl() {
            return MrConstants.PLACE_ORDER_URL;
        }
    }

    /**
     * 订单状态 (NOTIFY_ORDER_URL); the reply is an OrderResultData.
     */
    public static class OrderResultRequest extends RequestData {
        private String uid;
        private String cno;

        public OrderResultRequest(Context ctx, String uid, String cno) {
            super(ctx);
            this.uid = uid;
            this.cno = cno;
        }

        @Override
        protected MrRequestMap buildRequestParams() {
            // Adds the uid and order number to the base parameters from RequestData.
            MrRequestMap params = super.buildRequestParams();
            params.put(MrConstants._UID, uid);
            params.put(MrConstants._CNO, cno);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return MrConstants.NOTIFY_ORDER_URL;
        }
    }

    /**
     * Reply to OrderResultRequest; the paid state is read from its data object.
     */
    public static class OrderResultData extends ResponseData {
        private int state;

        public OrderResultData(String rawResponse) {
            super(rawResponse);
        }

        @Override
        protected void parseData(JSONObject dataJson) {
            // A missing state stays 0, which isPaid treats as unpaid.
            state = dataJson.optInt(MrConstants._STATE, 0);
        }

        /** state 1: the order is paid */
        public boolean isPaid() {
            return state == 1;
        }

        /**
         * null when the order is paid; else the platform's refusal, or E_PAY_ERROR while unpaid.
         */
        public MrError getPayError() {
            // A refused request is reported as the platform's error before the state is looked at.
            if (!isSuccess()) {
                return new MrError(getCode(), getMsg());
            }
            return isPaid() ? null : new MrError(MrConstants.E_PAY_ERROR, "支付未完成");
        }
    }
}
