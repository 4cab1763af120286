/*
 * Builds the SDK's modal dialogs: a non-cancelable error alert for a failed init, and a
 * full-screen loading dialog shown while a saved login goes ahead. The loading dialog is held in
 * the static loginLoadingDialog so that dismissDialog can close it exactly once. dismissDialog is
 * reached either from the dialog's own switch link or by outside code when the saved login should
 * proceed; a second call finds null and returns. After closing, it either opens MrLoginDialog or
 * sends a token login through MrLoginModel and passes the result to the caller's callback.
 */
package com.telbeno.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.model.login.MrLoginModel;

/**
 * SDK 弹框工具
 */
public class DialogUtil {
    /** 用保存的账号登录时的提示框, null when none is up */
    private static Dialog loginLoadingDialog;

    /**
     * 初始化/更新失败提示, with the error code.
     */
    public static void showErrorDialog(Activity act, int code) {
        // The code is only appended to the message so the user can report it; the button does
        // nothing but close the dialog.
        AlertDialog dialog = new AlertDialog.Builder(act)
                .setTitle("提示")
                .setMessage("初始化失败，请检查网络后重新进入游戏。(错误码:" + code + ")")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                }).create();
        // With cancelable off, Back and outside touches cannot close it; only the button can.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows "logging in as <userName>" while the saved login waits; its 切换账号 link closes it
     * and opens the login dialog with cb instead.
     */
    public static void showLoginLoadingDialog(final Activity act, String userName, final MrCallback cb) {
        // The translucent full-screen theme lets the layout draw its own card over the game.
        Dialog dialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Layout and view ids are looked up by name at run time, so the layout must define
        // tv_login_username and btn_switch_account.
        dialog.setContentView(ResourceUtil.getLayoutIdentifier(act, "telbeno_login_loading"));
        dialog.setCancelable(false);
        TextView name = dialog.findViewById(ResourceUtil.getIdIdentifier(act, "tv_login_username"));
        name.setText("正在登录：" + userName);
        dialog.findViewById(ResourceUtil.getIdIdentifier(act, "btn_switch_account"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing isSwitch as true closes this dialog and opens the login dialog
                        // instead of the saved login.
                        dismissDialog(true, act, cb);
                    }
                });
        // Kept in the static field so dismissDialog can find and close it later.
        loginLoadingDialog = dialog;
        dialog.show();
    }

    /**
     * Closes the loading dialog. isSwitch: the user chose another account, so the login dialog
     * opens with cb. Otherwise the saved token logs in and cb hears the answer; a refused token is
     * cleared first. Does nothing once the loading dialog is gone (the user switched).
     */
    public static void dismissDialog(boolean isSwitch, final Activity act, final MrCallback cb) {
        // Null means the dialog is already closed, for example because the user tapped 切换账号 first,
        // so the saved login must not also start.
        if (loginLoadingDialog == null) {
            return;
        }
        loginLoadingDialog.dismiss();
        // Cleared before going on, so any later call stops at the guard above.
        loginLoadingDialog = null;
        if (isSwitch) {
            new MrLoginDialog(act, cb).show();
            return;
        }
        // The trailing arguments are key/value pairs for the request: the login type "token" and
        // the saved token read from the app file.
        MrLoginModel.login(act, MrConstants.LOGIN_URL, new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                cb.onSuccess(data);
            }

            @Override
            public void onFail(MrError error) {
                // An error with code RESPONSE_FAIL_CODE.NULL leaves the token in place. Any other
                // failure clears it before cb.onFail, so a later getToken gives "".
                if (error.getCode() != MrConstants.RESPONSE_FAIL_CODE.NULL) {
                    MrLoginTokenUtil.clearToken(act);
                }
                cb.onFail(error);
            }
        }, MrConstants._TYPE, "token", MrConstants._TOKEN, MrLoginTokenUtil.getToken(act));
    }
}
