/*
 * Stores the SDK's small settings in one private SharedPreferences file: the server address,
 * domain list, OAID, user ids, username and a set of boolean flags. Every getter supplies its own
 * default, "" for strings and false for booleans, so a first run reads empty values instead of
 * null. Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background, so a read right after a write already sees the new value.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbeno.sdk.config.MrConstants;

/**
 * SDK 本地设置, all kept in the preferences file "telbeno_sdk".
 */
public class SharedPreferenceUtil {
    private static final String FILE_NAME = "telbeno_sdk";

    private static final String KEY_API_HOST = "api_host";
    private static final String KEY_NET_DOMAIN = "net_domain";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_QIYU_LOGIN_USER_ID = "qiyu_login_user_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ACTIVATE_FAIL = "activate_fail";
    private static final String KEY_ACTIVATE_LOGIN_FAIL = "activate_login_fail";
    private static final String KEY_APPLY_PERMISSIONS = "apply_permissions";
    private static final String KEY_BIND_WARN = "bind_warn";
    private static final String KEY_BIND_WARN_POPUP_TIME = "bind_warn_popup_time";
    private static final String KEY_SHOW_REALNAME_DIALOG = "show_realname_dialog";

    /**
     * Fetched on every call; the platform returns the same cached instance for a given file name,
     * so the file is not reopened each time.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Generic accessors for any key in the same file; the caller's key must not clash with the
     * named keys above.
     */
    public static boolean getBooleanValue(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        // apply returns before the disk write finishes, so a value written just before the process
        // is killed may not reach disk.
        sp(context).edit().putBoolean(key, value).apply();
    }

    /** 服务器地址, "" when none is stored. */
    public static String getApiHost(Context context) {
        return sp(context).getString(KEY_API_HOST, "");
    }

    /** 域名列表 (JSON array), "" when none is stored. */
    public static String getNetDomain(Context context) {
        // The whole JSON array is stored as one string; parsing is left to the caller.
        return sp(context).getString(KEY_NET_DOMAIN, "");
    }

    public static void saveNetDomain(Context context, String domains) {
        sp(context).edit().putString(KEY_NET_DOMAIN, domains).apply();
    }

    public static String getOaid(Context context) {
        return sp(context).getString(KEY_OAID, "");
    }

    public static void saveOaid(Context context, String oaid) {
        sp(context).edit().putString(KEY_OAID, oaid).apply();
    }

    public static String getQiyuLoginUserId(Context context) {
        return sp(context).getString(KEY_QIYU_LOGIN_USER_ID, "");
    }

    public static void saveQiyuLoginUserId(Context context, String userId) {
        sp(context).edit().putString(KEY_QIYU_LOGIN_USER_ID, userId).apply();
    }

    public static String getUserId(Context context) {
        return sp(context).getString(KEY_USER_ID, "");
    }

    public static void saveUserId(Context context, String userId) {
        sp(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    public static String getUsername(Context context) {
        // This key name comes from MrConstants, unlike the other keys in this class.
        return sp(context).getString(MrConstants.SP_USERNAME_KEY, "");
    }

    public static void saveUsername(Context context, String username) {
        sp(context).edit().putString(MrConstants.SP_USERNAME_KEY, username).apply();
    }

    public static boolean isActivateFail(Context context) {
        // Stays false until something is written, so a first run counts as not failed.
        return sp(context).getBoolean(KEY_ACTIVATE_FAIL, false);
    }

    public static void putActivateFail(Context context, boolean fail) {
        sp(context).edit().putBoolean(KEY_ACTIVATE_FAIL, fail).apply();
    }

    public static boolean isActivateLoginFail(Context context) {
        return sp(context).getBoolean(KEY_ACTIVATE_LOGIN_FAIL, false);
    }

    public static void putActivateLoginFail(Context context, boolean fail) {
        sp(context).edit().putBoolean(KEY_ACTIVATE_LOGIN_FAIL, fail).apply();
    }

    public static boolean isApplyPermissions(Context context) {
        return sp(context).getBoolean(KEY_APPLY_PERMISSIONS, false);
    }

    public static void putApplyPermissions(Context context, boolean apply) {
        sp(context).edit().putBoolean(KEY_APPLY_PERMISSIONS, apply).apply();
    }

    /** 绑定手机提示开关, set from the platform's init answer. */
    public static boolean isBindWarn(Context context) {
        return sp(context).getBoolean(KEY_BIND_WARN, false);
    }

    public static void putBindWarn(Context context, boolean bindWarn) {
        sp(context).edit().putBoolean(KEY_BIND_WARN, bindWarn).apply();
    }

    public static void setBindWarnPopupTime(Context context, long millis) {
        // Stored as a long; reading this key with getInt or getString would throw
        // ClassCastException.
        sp(context).edit().putLong(KEY_BIND_WARN_POPUP_TIME, millis).apply();
    }

    public static void putShowRealnameDialog(Context context, boolean show) {
        sp(context).edit().putBoolean(KEY_SHOW_REALNAME_DIALOG, show).apply();
    }
}
