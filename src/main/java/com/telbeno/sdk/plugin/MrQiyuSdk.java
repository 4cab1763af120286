/*
 * Records which user opened the web customer service and clears that record on logout. init() and
 * onNewIntent() are hooks with nothing to do. openService() stores the current user id before
 * showing MrCustomerServiceDialog full-screen and translucent.
 */
package com.telbeno.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telbeno.sdk.dialog.MrCustomerServiceDialog;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

/**
 * 七鱼客服。客服是网页版（MrCustomerServiceDialog），这里只记下以哪个用户打开了客服，退出登录时清掉。
 */
public class MrQiyuSdk {
    private static MrQiyuSdk SINGLETON = null;

    private MrQiyuSdk() {
    }

    public static synchronized MrQiyuSdk getInstance() {
        if (SINGLETON == null) {
            SINGLETON = new MrQiyuSdk();
        }
        return SINGLETON;
    }

    /**
     * 网页版客服无需初始化
     */
    public void init(Activity act) {
    }

    /**
     * 以当前登录用户打开客服
     */
    public void openService(Activity act) {
        // Copies the id stored by SharedPreferenceUtil at login, so it is the last logged-in user.
        SharedPreferenceUtil.saveQiyuLoginUserId(act, SharedPreferenceUtil.getUserId(act));
        new MrCustomerServiceDialog(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, "").show();
    }

    public void logout(Context context) {
        // "" marks that no user has the service open.
        SharedPreferenceUtil.saveQiyuLoginUserId(context, "");
    }

    /**
     * 网页版客服没有通知栏消息，没有要处理的 Intent
     */
    public void onNewIntent(Intent intent, Activity act) {
    }
}
