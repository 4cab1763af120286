/*
 * Account-binding dialog that opens on a warning layout and can switch to the bind form. Each
 * layout is built once and re-initialised on later calls. The result reaches the caller's
 * MrCallback only through callbackOnSuccess or callbackOnCancel, and each of those then dismisses
 * the dialog.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.view.login.MrBindLayout;
import com.telbeno.sdk.view.login.MrBindWarnLayout;

// 绑定账号Dialog
public class MrBindDialog extends MrBaseDialog {

    private Activity mAct;
    private MrCallback<ResponseBindData> mCallback;

    private MrBindWarnLayout mrBindWarnLayout;
    private MrBindLayout mBindLayout;

    public MrBindDialog(Activity act, MrCallback<ResponseBindData> callback) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAct = act;
        mCallback = callback;
        // The warning layout is set up during construction, so it is the first screen once the
        // dialog is shown.
        showBindWarnLayout();
    }

    /**
     * 提示升级账号
     */
    private void showBindWarnLayout() {
        if (mrBindWarnLayout == null) {
            mrBindWarnLayout = new MrBindWarnLayout(mAct, this);
        }
        mrBindWarnLayout.init();
    }

    /**
     * 展示绑定界面
     */
    public void showBindLayout() {
        if (mBindLayout == null) {
            mBindLayout = new MrBindLayout(this, mAct);
        }
        mBindLayout.init();
    }

    public void callbackOnSuccess(ResponseBindData data) {
        if (mCallback != null) {
            mCallback.onSuccess(data);
        }
        dismiss();
    }

    /**
     * Cancellation is reported as onFail with MrConstants.CANCEL_ERROR, not as a separate
     * callback.
     */
    public void callbackOnCancel() {
        if (mCallback != null) {
            mCallback.onFail(MrConstants.CANCEL_ERROR);
        }
        // 关闭绑定框
        dismiss();
    }

    public void setEditPasswordGone() {
        // The bind layout is created here when missing, so the setting holds once showBindLayout
        // shows it.
        if (mBindLayout == null) {
            mBindLayout = new MrBindLayout(this, mAct);
        }
        mBindLayout.setEditPasswordGone();
    }

    /**
     * Back is swallowed, so the dialog closes only through the two callback methods.
     */
    @Override
    public void onBackPressed() {
    }
}
