/*
 * Keeps the login token in an app file through AppFileHelper, so a saved login survives restarts
 * and DialogUtil can log in with it.
 */
package com.telbeno.sdk.utils;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;

/**
 * 登录 token 的本地保存 (app file named by MrConstants.getLoginTokenAppSaveFileName)
 */
public class MrLoginTokenUtil {

    /** The saved token, "" when no login is saved. */
    public static String getToken(Context context) {
        return AppFileHelper.readContent(context, MrConstants.getLoginTokenAppSaveFileName());
    }

    public static void saveToken(Context context, String token) {
        // Clearing first leaves the file holding only the new token.
        clearToken(context);
        AppFileHelper.saveContent(context, MrConstants.getLoginTokenAppSaveFileName(), token);
    }

    public static void clearToken(Context context) {
        AppFileHelper.clearContent(context, MrConstants.getLoginTokenAppSaveFileName());
    }
}
