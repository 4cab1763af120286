package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.model.login.MrLoginModel;
import com.telbeno.sdk.utils.ResourceUtil;

/**
 * 通过手机切换用户：手机号 + 短信验证码，切换到绑定了这个手机的账号
 */
public class MrSwitchByPhoneDialog extends MrBaseDialog implements View.OnClickListener {
    private Activity mAct;
    private MrCallback<ResponseLoginData> mCallback;
    private TextView mPhoneEt;
    private TextView mCodeEt;
    private View mCloseView;
    private View mSendCodeBtn;

    public MrSwitchByPhoneDialog(Activity act, MrCallback<ResponseLoginData> callback) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAct = act;
        mCallback = callback;
        setContentView(ResourceUtil.getLayoutIdentifier(mAct, "telbeno_switch_by_phone"));
        mPhoneEt = findViewById(ResourceUtil.getIdIdentifier(mAct, "et_phone"));
        mCodeEt = findViewById(ResourceUtil.getIdIdentifier(mAct, "et_code"));
        mCloseView = findViewById(ResourceUtil.getIdIdentifier(mAct, "telbeno_close"));
        mSendCodeBtn = findViewById(ResourceUtil.getIdIdentifier(mAct, "btn_send_code"));
        mCloseView.setOnClickListener(this);
        mSendCodeBtn.setOnClickListener(this);
        findViewById(ResourceUtil.getIdIdentifier(mAct, "btn_switch")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = mPhoneEt.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        if (v == mCloseView) {
            mCallback.onFail(MrConstants.CANCEL_ERROR);
            dismiss();
        } else if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
        } else if (v == mSendCodeBtn) {
            MrLoginModel.request(mAct, MrConstants.CODE_URL, new MrCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    toast("验证码已发送");
                }

                @Override
                public void onFail(MrError error) {
                    toastError(error);
                }
            }, MrConstants._PHONE, phone);
        } else if (TextUtils.isEmpty(code)) {
            toast("请输入验证码");
        } else {
            MrLoginModel.login(mAct, MrConstants.GET_BIND_PHONE_NUM, new MrCallback<ResponseLoginData>() {
                @Override
                public void onSuccess(ResponseLoginData data) {
                    mCallback.onSuccess(data);
                    dismiss();
                }

                @Override
                public void onFail(MrError error) {
                    toastError(error);
                }
            }, MrConstants._PHONE, phone, "code", code);
        }
    }

    private void toast(String msg) {
        Toast.makeText(mAct, msg, Toast.LENGTH_SHORT).show();
    }

    private void toastError(MrError error) {
        toast(error.getCode() == MrConstants.RESPONSE_FAIL_CODE.NULL ? "网络异常，请稍后再试" : error.getMsg());
    }

    /**
     * Back 键不关闭，只能点关闭
     */
    @Override
    public void onBackPressed() {
    }
}
