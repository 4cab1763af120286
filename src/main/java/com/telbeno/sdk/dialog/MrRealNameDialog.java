/*
 * Real-name verification dialog whose layout is created and initialised in the constructor. Unlike
 * the other dialogs here, it leaves Back to the default Dialog handling.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.telbeno.sdk.view.login.MrRealNameAuthenticationLayout;

public class MrRealNameDialog extends MrBaseDialog {

    private Activity mAct;

    private MrRealNameAuthenticationLayout mrRealNameAuthenticationLayout;

    public MrRealNameDialog(@NonNull Activity act) {
        super(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mAct = act;
        if (mrRealNameAuthenticationLayout == null) {
            mrRealNameAuthenticationLayout = new MrRealNameAuthenticationLayout(mAct, this);
        }
        mrRealNameAuthenticationLayout.init();
    }
}
