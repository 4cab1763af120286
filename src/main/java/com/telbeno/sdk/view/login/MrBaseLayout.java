/*
 * Base for every screen shown inside one of the SDK dialogs. Each subclass names a layout
 * resource, which init inflates and puts into the dialog. The subclass then finds widgets by
 * resource id name and handles their clicks in its own onClick. Helpers here validate inputs, show
 * toasts and send the SMS code request that several screens share.
 */
package com.telbeno.sdk.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.model.login.MrLoginModel;
import com.telbeno.sdk.utils.ResourceUtil;

/**
 * 登录、绑定、实名、切换账号各界面的共同部分：布局只加载一次（切回来时输入还在），按名字找控件，提示用户。
 */
abstract class MrBaseLayout implements View.OnClickListener {
    protected Activity mAct;
    protected Dialog mDialog;
    private String mLayoutName;
    /**
     * Null until the first init, so view, clickable and anything built on them need init to have
     * run first.
     */
    private View mContentView;

    MrBaseLayout(Activity act, Dialog dialog, String layoutName) {
        mAct = act;
        mDialog = dialog;
        mLayoutName = layoutName;
    }

    /**
     * 把本界面放进对话框
     */
    public void init() {
        // Inflating only on the first call is what keeps typed text when the dialog switches to
        // another screen and back. It also means onViewCreated runs once per instance.
        if (mContentView == null) {
            mContentView = LayoutInflater.from(mAct).inflate(ResourceUtil.getLayoutIdentifier(mAct, mLayoutName), null);
            onViewCreated();
        }
        // Set on every call, since the dialog may have shown another screen's view in between.
        mDialog.setContentView(mContentView);
    }

    /**
     * 布局第一次加载后调用：找控件、设点击
     */
    protected abstract void onViewCreated();

    /**
     * The generic return type lets callers assign the result to a TextView or View without a cast.
     * A wrong type fails with ClassCastException at the call site.
     */
    protected <T extends View> T view(String idName) {
        return mContentView.findViewById(ResourceUtil.getIdIdentifier(mAct, idName));
    }

    /**
     * 找到控件并让本界面处理它的点击
     */
    protected void clickable(String idName) {
        view(idName).setOnClickListener(this);
    }

    /**
     * The text is trimmed, so input made only of spaces counts as empty in isAnyEmpty.
     */
    protected static String text(TextView tv) {
        return tv.getText().toString().trim();
    }

    /**
     * 有空的输入框时提示 hint 并返回 true
     */
    protected boolean isAnyEmpty(String hint, TextView... fields) {
        for (TextView field : fields) {
            // Hidden or gone fields are skipped, which is how a screen makes a field optional by
            // hiding it. The first empty visible field shows the hint and stops the loop, so only
            // one toast appears.
            if (field.getVisibility() == View.VISIBLE && TextUtils.isEmpty(text(field))) {
                toast(hint);
                return true;
            }
        }
        return false;
    }

    protected void toast(String msg) {
        Toast.makeText(mAct, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 请求失败时告诉用户原因
     */
    protected void toastError(MrError error) {
        // A NULL code gets a fixed network message. Any other code shows the server's message as
        // given.
        toast(error.getCode() == MrConstants.RESPONSE_FAIL_CODE.NULL ? "网络异常，请稍后再试" : error.getMsg());
    }

    /**
     * 给手机号发验证码
     */
    protected void sendCode(String url, TextView phone) {
        if (isAnyEmpty("请输入手机号", phone)) {
            return;
        }
        // Both success and failure only show a toast; the screen itself stays as it is either way.
        MrLoginModel.request(mAct, url, new MrCallback<String>() {
            @Override
            public void onSuccess(String response) {
                toast("验证码已发送");
            }

            @Override
            public void onFail(MrError error) {
                toastError(error);
            }
        }, MrConstants._PHONE, text(phone));
    }
}
