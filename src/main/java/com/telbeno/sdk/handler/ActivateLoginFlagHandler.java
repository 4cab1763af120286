/*
 * Sends the login activation through MrLoginModel.request unless the flag file already holds
 * ACTIVATE_LOGIN_FLAG. Success writes the flag, clears the fail preference and stops
 * TimerManager's login task. Failure only logs and sets the preference, so the flag stays
 * unwritten and a later call sends again.
 */
package com.telbeno.sdk.handler;

import android.content.Context;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.httpmanager.TimerManager;
import com.telbeno.sdk.model.login.MrLoginModel;
import com.telbeno.sdk.utils.AppFileHelper;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

/**
 * 登录激活: reported once per install, at the first login. The flag file marks a done activation;
 * a failure sets the activate-login-fail preference, which makes TimerManager retry it.
 */
public class ActivateLoginFlagHandler {

    public static void activate(final Context context) {
        if (MrConstants.ACTIVATE_LOGIN_FLAG.equals(
                AppFileHelper.readContent(context, MrConstants.getActivateLoginFlagAppSaveFileName()))) {
            return;
        }
        MrLoginModel.request(context, MrConstants.ACTIVATE_LOGIN_URL, new MrCallback<String>() {
            @Override
            public void onSuccess(String response) {
                MrLogger.d("ActivateLoginFlagHandler activate success");
                // The file is cleared before saving, so it is written afresh with the flag.
                AppFileHelper.clearContent(context, MrConstants.getActivateLoginFlagAppSaveFileName());
                AppFileHelper.saveContent(context, MrConstants.getActivateLoginFlagAppSaveFileName(),
                        MrConstants.ACTIVATE_LOGIN_FLAG);
                SharedPreferenceUtil.putActivateLoginFail(context, false);
                // Stops the login retry task now that the report has succeeded.
                TimerManager.getInstance().stopActiveLoginTask();
            }

            @Override
            public void onFail(MrError error) {
                MrLogger.e("ActivateLoginFlagHandler activate fail:" + error);
                SharedPreferenceUtil.putActivateLoginFail(context, true);
            }
        });
    }
}
