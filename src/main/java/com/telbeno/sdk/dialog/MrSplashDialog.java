/*
 * Full-screen dialog that shows the telbeno_splash layout.
 */
package com.telbeno.sdk.dialog;

import android.app.Activity;

import com.telbeno.sdk.utils.ResourceUtil;

/**
 * 闪屏: a full-screen picture shown at launch.
 */
public class MrSplashDialog extends MrBaseDialog {

    public MrSplashDialog(Activity act) {
        super(act, android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(ResourceUtil.getLayoutIdentifier(act, "telbeno_splash"));
        // Not cancelable: the back key and outside taps don't close it, only a dismiss call does.
        setCancelable(false);
    }
}
