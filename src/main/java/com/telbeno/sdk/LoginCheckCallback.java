/*
 * Finishes a login that used a saved token, once the delayed loading dialog has closed. With no
 * dialog reported as shown, it queues a bind prompt when needed, clears the show-real-name-dialog
 * preference, starts the online polling service and hands the login data to the game's callback. A
 * failure instead raises a modal alert whose single button quits the game.
 */
package com.telbeno.sdk;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.dialog.MrBindDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.utils.OnlineLogUtils;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

class LoginCheckCallback implements MrCallback<Boolean> {
    /**
     * Supplies the Activity for every dialog and preference call, plus the game's login callback.
     */
    final DismissLoginDialogRunnable runnable;
    /**
     * Null when built for onFail, so only onFail may run on an instance made with null data.
     */
    final ResponseLoginData data;

    LoginCheckCallback(DismissLoginDialogRunnable runnable, ResponseLoginData data) {
        this.runnable = runnable;
        this.data = data;
    }

    @Override
    public void onSuccess(Boolean isDialogShown) {
        // The Boolean is unboxed here, so a null argument throws; true only shows the
        // DialogManager queue and never reaches the game's callback.
        if (isDialogShown) {
            DialogManager.getInstance().showDialogs();
        } else {
            // Same rule as loginWithUI's own success path: the bind prompt is queued only with
            // bind warnings on and no phone on the account, and a stored username hides its
            // password field.
            if (SharedPreferenceUtil.isBindWarn(runnable.act) && TextUtils.isEmpty(data.getPhone())) {
                MrBindDialog bindDialog = new MrBindDialog(runnable.act, null);
                String username = SharedPreferenceUtil.getUsername(runnable.act);
                if (!TextUtils.isEmpty(username)) {
                    bindDialog.setEditPasswordGone();
                }
                SharedPreferenceUtil.setBindWarnPopupTime(runnable.act, System.currentTimeMillis());
                DialogManager.getInstance().addDialog(bindDialog);
            }
            SharedPreferenceUtil.putShowRealnameDialog(runnable.act, false);
            OnlineLogUtils.startPollingService(runnable.act);
            runnable.loginCallback.onSuccess(data);
        }
    }

    @Override
    public void onFail(MrError data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(runnable.act);
        builder.setMessage("网络异常，请检查网络再次尝试。");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new ExitGameClickListener(this));
        AlertDialog dialog = builder.create();
        // Both flags are off, so neither the back key nor a touch outside closes the alert; the
        // button's exit is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
