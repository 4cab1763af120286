/*
 * Login dialog that hosts a set of screens: login, account login, phone and account registration,
 * password recovery, terms and code login. Each screen is constructed with this dialog and shown
 * through a display method. Each screen is created on first use and kept, so returning to it calls
 * init on the same object. The outcome reaches the MrCallback only through callbackOnSuccess or
 * callbackOnCancel, after which the dialog dismisses.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.view.login.MrAccountLoginLayout;
import com.telbeno.sdk.view.login.MrAccountRegisterLayout;
import com.telbeno.sdk.view.login.MrCodeLoginLayout;
import com.telbeno.sdk.view.login.MrFindPwdLayout;
import com.telbeno.sdk.view.login.MrLoginLayout;
import com.telbeno.sdk.view.login.MrPhoneRegisterLayout;
import com.telbeno.sdk.view.login.MrTermsLayout;

// 登录Dialog
public class MrLoginDialog extends MrBaseDialog {
    private Activity mAct;
    private MrCallback<ResponseLoginData> mCallback;

    // R2 登陆页面
    private MrLoginLayout mR2LoginLayout;
    private MrAccountLoginLayout mR2AccountLoginLayout;
    private MrPhoneRegisterLayout mR2PhoneRegisterLayout;
    private MrFindPwdLayout mR2FindPwdLayout;
    private MrAccountRegisterLayout mR2AccountRegisterLayout;
    private MrTermsLayout mR2TermsLayout;
    private MrCodeLoginLayout mrCodeLoginLayout;

    public MrLoginDialog(Activity act, MrCallback<ResponseLoginData> callback) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAct = act;
        mCallback = callback;
        init();
    }

    private void init() {
        // The first screen is account login only when login is open and the platform metadata is
        // exactly "tencent". Every other case, including login closed, starts on the general login
        // screen with no prefilled name.
        if (DataCacheHandler.isLoginOpen()) {
            if (MetadataHelper.getMrPlatform(mAct).equals("tencent")) {
                displayR2AccountLogin();
            } else {
                displayR2Login("");
            }
        } else {
            displayR2Login("");
        }
    }

    /**
     * 展示R2登录界面
     *
     * @param username 预填的用户名
     */
    public void displayR2Login(String username) {
        if (mR2LoginLayout == null) {
            mR2LoginLayout = new MrLoginLayout(this, mAct);
        }
        // The password is cleared on every call, so reopening this screen keeps only the username
        // passed in.
        mR2LoginLayout.setPopulatedUsername(username);
        mR2LoginLayout.setPopulatedPassword("");
        mR2LoginLayout.init();
    }

    /**
     * 账号登录界面
     */
    public void displayR2AccountLogin() {
        if (mR2AccountLoginLayout == null) {
            mR2AccountLoginLayout = new MrAccountLoginLayout(this, mAct);
        }
        mR2AccountLoginLayout.init();
    }

    /**
     * 手机注册界面
     */
    public void displayR2PhoneRegister() {
        if (mR2PhoneRegisterLayout == null) {
            mR2PhoneRegisterLayout = new MrPhoneRegisterLayout(this, mAct);
        }
        mR2PhoneRegisterLayout.init();
    }

    /**
     * 找回密码
     */
    public void displayR2FindPwd() {
        if (mR2FindPwdLayout == null) {
            mR2FindPwdLayout = new MrFindPwdLayout(this, mAct);
        }
        mR2FindPwdLayout.init();
    }

    /**
     * 展示帐号注册界面
     */
    public void displayR2AccountRegister() {
        if (mR2AccountRegisterLayout == null) {
            mR2AccountRegisterLayout = new MrAccountRegisterLayout(this, mAct);
        }
        mR2AccountRegisterLayout.init();
    }

    /**
     * 展示协议界面
     */
    public void displayR2Terms(String flag) {
        if (mR2TermsLayout == null) {
            mR2TermsLayout = new MrTermsLayout(this, mAct);
        }
        // The flag is set before init and startUp on each call, so the reused layout gets this
        // request's flag rather than the previous one.
        mR2TermsLayout.setFlag(flag);
        mR2TermsLayout.init();
        mR2TermsLayout.startUp();
    }

    public void displayCodeLogin() {
        if (mrCodeLoginLayout == null) {
            mrCodeLoginLayout = new MrCodeLoginLayout(this, mAct);
        }
        mrCodeLoginLayout.init();
    }


    public void callbackOnSuccess(ResponseLoginData data) {
        if (mCallback != null) {
            mCallback.onSuccess(data);
        }
        dismiss();
    }

    /**
     * Cancellation is reported through onFail with MrConstants.CANCEL_ERROR.
     */
    public void callbackOnCancel() {
        if (mCallback != null) {
            mCallback.onFail(MrConstants.CANCEL_ERROR);
        }
        // 关闭登录框
        dismiss();
    }

    /**
     * With Back ignored, the callback methods are the only route that closes this dialog and
     * informs the caller.
     */
    @Override
    public void onBackPressed() {
        //禁用Back键
    }
}
