/*
 * Sends the device activation once. activate returns early when the flag file already holds
 * ACTIVATE_FLAG; otherwise it posts ActivateData through MrViewModel and handles the reply.
 * Success writes the flag and time files, clears the fail preference and stops TimerManager's
 * active task. Failure only logs and sets the preference, leaving the flag unwritten, so a later
 * call sends again.
 */
package com.telbeno.sdk.handler;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.httpmanager.TimerManager;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.utils.AppFileHelper;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

/**
 * 设备激活: reported once per install. The flag and time files mark a done activation; a failure
 * sets the activate-fail preference, which makes init start the retry timer.
 */
public class ActivateFlagHandler {

    public static void activate(final Context context) {
        // Any other content, including a missing or unreadable file, counts as not yet activated.
        if (MrConstants.ACTIVATE_FLAG.equals(
                AppFileHelper.readContent(context, MrConstants.getActivateFlagAppSaveFileName()))) {
            return;
        }
        new MrViewModel(null, new ActivateData(context)) {
            @Override
            protected void handleResponse(String response) {
                // ResponseData is abstract, so this empty anonymous subclass parses just the
                // envelope.
                ResponseData data = new ResponseData(response) {
                };
                if (data.isSuccess()) {
                    MrLogger.d("ActivateFlagHandler activate success");
                    // Each file is cleared before it is written. The time file holds the success
                    // moment in milliseconds.
                    AppFileHelper.clearContent(context, MrConstants.getActivateFlagAppSaveFileName());
                    AppFileHelper.saveContent(context, MrConstants.getActivateFlagAppSaveFileName(),
                            MrConstants.ACTIVATE_FLAG);
                    AppFileHelper.clearContent(context, MrConstants.getActivateTimeAppSaveFileName());
                    AppFileHelper.saveContent(context, MrConstants.getActivateTimeAppSaveFileName(),
                            String.valueOf(System.currentTimeMillis()));
                    SharedPreferenceUtil.putActivateFail(context, false);
                    // Stops the retry task now that the report has gone through.
                    TimerManager.getInstance().stopActiveTask();
                } else {
                    MrLogger.e("ActivateFlagHandler activate fail:" + data.getCode() + " " + data.getMsg());
                    SharedPreferenceUtil.putActivateFail(context, true);
                }
            }
        }.executeTask();
    }

    /**
     * Adds nothing to the common parameters and is sent to ACTIVATE_URL.
     */
    private static class ActivateData extends RequestData {
        ActivateData(Context ctx) {
            super(ctx);
        }

        @Override
        public String getRequestUrl() {
            return MrConstants.ACTIVATE_URL;
        }
    }
}
