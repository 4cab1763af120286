/*
 * Full-screen translucent dialog whose content is built by MrSwitchByPhoneLayout, which gets the
 * dialog itself and the login callback.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.view.login.MrSwitchByPhoneLayout;

/**
 * 通过手机切换用户（MrSwitchByPhoneLayout）
 */
public class MrSwitchByPhoneDialog extends MrBaseDialog {

    public MrSwitchByPhoneDialog(Activity act, MrCallback<ResponseLoginData> callback) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // init() runs in the constructor, so the content is in place before show.
        new MrSwitchByPhoneLayout(act, this, callback).init();
    }

    /**
     * Back 键不关闭，只能点关闭
     */
    @Override
    public void onBackPressed() {
    }
}
