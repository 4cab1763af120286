/*
 * Keeps the order number from the place-order reply and uses it for the paid check. Every way out
 * goes through finish, which dismisses the dialog and reports to the callback once. Both requests
 * reuse MrPXXWebViewLayout's PlaceOrderRequest and OrderResultRequest, sent through anonymous
 * MrViewModel subclasses with no presenter.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telbeno.common.entity.response.ThirdResponsePayData;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.utils.ResourceUtil;
import com.telbeno.sdk.view.pxx.MrPXXWebViewLayout;

/**
 * 应用宝(YSDK)支付框 (platform "tencent", paystatus 1): the order is placed at the platform when the
 * dialog shows, and its product and price are shown; 确认支付 asks the platform whether the
 * order is paid; closing it cancels the pay.
 */
public class MrYsdkPayDialog extends MrBaseDialog {
    private Activity mAct;
    private MrPayEntity mMrPayEntity;
    private MrCallback<Void> mCallback;
    /**
     * Null until the platform accepts the order; show and checkOrder both use it as the sign that
     * the order is placed.
     */
    private String mCno;

    public MrYsdkPayDialog(Activity act, MrPayEntity mrPayEntity, MrCallback<Void> callback) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAct = act;
        mMrPayEntity = mrPayEntity;
        mCallback = callback;
        // Back and outside taps can't close it, so every exit goes through finish and the callback
        // always gets a result.
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutIdentifier(act, "telbeno_ysdk_pay"));
        findViewById(ResourceUtil.getIdIdentifier(act, "telbeno_ysdk_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish(new MrError(MrConstants.RESPONSE_FAIL_CODE.CANCEL, "取消支付"));
                    }
                });
        findViewById(ResourceUtil.getIdIdentifier(act, "telbeno_ysdk_pay"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkOrder();
                    }
                });
    }

    /**
     * The order is placed once the dialog is on screen, so a refusal can close it.
     */
    @Override
    public void show() {
        super.show();
        // A repeat show after the order is placed doesn't place a second one.
        if (mCno == null) {
            placeOrder();
        }
    }

    private void placeOrder() {
        new MrViewModel(null, new MrPXXWebViewLayout.PlaceOrderRequest(mAct, mMrPayEntity)) {
            @Override
            protected void handleResponse(String response) {
                ThirdResponsePayData order = new ThirdResponsePayData(response);
                if (order.isSuccess()) {
                    mCno = order.getCno();
                    TextView product = findViewById(ResourceUtil.getIdIdentifier(mAct, "telbeno_ysdk_product"));
                    // Example: product name "Gems" and price 6 show as "Gems  ￥6".
                    product.setText(order.getProductName() + "  ￥" + order.getPrice());
                } else {
                    // A refused order closes the dialog with the platform's code and message.
                    finish(new MrError(order.getCode(), order.getMsg()));
                }
            }
        }.executeTask();
    }

    private void checkOrder() {
        // A tap on 确认支付 before the order reply arrives does nothing.
        if (mCno == null) {
            return;
        }
        new MrViewModel(null, new MrPXXWebViewLayout.OrderResultRequest(mAct, mMrPayEntity.getUid(), mCno)) {
            @Override
            protected void handleResponse(String response) {
                // finish reads a null error as paid.
                finish(new MrPXXWebViewLayout.OrderResultData(response).getPayError());
            }
        }.executeTask();
    }

    /**
     * Reports once: the dialog goes away with its result (null error = paid).
     */
    private void finish(MrError error) {
        // Once dismissed, later replies do nothing. For example, two quick taps send two checks,
        // and only the first reply reaches the callback.
        if (!isShowing()) {
            return;
        }
        dismiss();
        if (error == null) {
            mCallback.onSuccess(null);
        } else {
            mCallback.onFail(error);
        }
    }
}
