/*
 * Payment dialog that hosts a web-view layout for the order in MrPayEntity and exposes that order
 * through getMrPayEntity. The layout is built when the dialog is attached to its window, not in
 * the constructor. The flow ends through callbackOnSuccess or callbackOnError, which report to the
 * MrCallback, close the layout and dismiss the dialog.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.view.pxx.MrPXXWebViewLayout;

public class MrPayWebViewDialog extends MrBaseDialog {
    private MrPayEntity mMrPayEntity;
    private Activity mAct;
    private MrCallback<Void> mMrCallback;
    private MrPXXWebViewLayout mrPXXWebViewLayout;

    public MrPayWebViewDialog(Activity act, MrPayEntity mrPayEntity, MrCallback<Void> mrCallback) {
        super(act, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        mMrPayEntity = mrPayEntity;
        mAct = act;
        mMrCallback = mrCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MrLogger.d("MrPayDialog onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        MrLogger.d("MrPayDialog onAttachedToWindow()");
        super.onAttachedToWindow();
        // This runs on each attach; the layout object is reused and only its init is repeated.
        init();
    }

    private void init() {
        displayPayWebViewLayout();
    }

    public void displayPayWebViewLayout() {
        if (mrPXXWebViewLayout == null) {
            mrPXXWebViewLayout = new MrPXXWebViewLayout(this, mAct);
        }
        mrPXXWebViewLayout.init();
    }

    public MrPayEntity getMrPayEntity() {
        return mMrPayEntity;
    }

    /**
     * 支付成功结果回调
     */
    public void callbackOnSuccess() {
        if (mMrCallback != null) {
            // Success carries no data, matching the Void callback type.
            mMrCallback.onSuccess(null);
        }
        // 关闭支付网页布局
        mrPXXWebViewLayout.dismiss();
        // 关闭支付界面
        dismiss();
    }

    /**
     * 支付失败结果回调
     */
    public void callbackOnError(MrError error) {
        if (mMrCallback != null) {
            mMrCallback.onFail(error);
        }
        // 关闭支付网页布局
        mrPXXWebViewLayout.dismiss();
        // 关闭支付界面
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // While the layout exists, Back goes to its close() and leaves the outcome to it. Only
        // without a layout is Back treated as a cancelled payment with code -1.
        if (mrPXXWebViewLayout != null) {
            mrPXXWebViewLayout.close();
        } else {
            callbackOnError(new MrError(-1, "取消支付"));
        }
    }
}
