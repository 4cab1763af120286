/*
 * Adapts MrSDK to the SdkApi contract. One MrSDK is created in the constructor, and the account,
 * payment and role calls pass their arguments straight to it. Most lifecycle hooks are empty.
 * onDestroy stops the log polling service, removes the small window and then kills the app
 * process. The exit dialog is built here and leaves through MrAppUtil when confirmed. Public
 * methods beyond the interface expose MrSDK's floating window, domain, retry, timer, update and
 * privacy functions.
 */
package com.telbeno.common.impl.mrgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.telbeno.common.api.SdkApi;
import com.telbeno.sdk.MrSDK;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.callback.MrPrivacyListener;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.utils.MrAppUtil;
import com.telbeno.sdk.utils.OnlineLogUtils;

public class MrGameSdk implements SdkApi {

    /**
     * Package-private and set in the constructor. Every delegating method reads this field, so all
     * of them share one MrSDK unless code in the same package replaces it.
     */
    MrSDK mrSdk = null;

    public MrGameSdk() {
        mrSdk = new MrSDK();
    }

    @Override
    public void init(Activity activity, MrInitEntity mrInitEntity, MrCallback<Void> callback) {
        mrSdk.init(activity, mrInitEntity, callback);
    }

    @Override
    public void loginWithUI(Activity activity, MrCallback<ResponseLoginData> callback) {
        mrSdk.loginWithUI(activity, callback);
    }

    @Override
    public void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback) {
        mrSdk.loginByGuest(activity, callback);
    }

    @Override
    public void bindPhone(Activity activity, MrCallback<ResponseBindData> callback) {
        mrSdk.bindPhone(activity, callback);
    }

    @Override
    public void switchUidByPhone(Activity activity, MrCallback<ResponseLoginData> callback) {
        mrSdk.switchUidByPhone(activity, callback);
    }

    @Override
    public void logOut(Context context, MrCallback<Void> callback) {
        mrSdk.logOut(context, callback);
    }

    @Override
    public void pay(Activity activity, MrPayEntity mrPayEntity, MrCallback<Void> callback) {
        mrSdk.pay(activity, mrPayEntity, callback);
    }

    @Override
    public void sendRoleData(Activity activity, MrRoleEntity mrRoleEntity) {
        mrSdk.sendRoleData(activity, mrRoleEntity);
    }

    @Override
    public void registerLogout(Context context, MrCallback<Void> callback) {
        mrSdk.registerLogout(context, callback);
    }

    /**
     * Empty: forwarding this event has no effect with this implementation, and the same holds for
     * onResume, onPause, onStop and onRestart.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Cleanup has to run before killProcess, because ending the process on the next lines
        // means no statement after it executes.
        OnlineLogUtils.stopPollingService(activity);
        mrSdk.removeSmallWindow(activity);
        // Kills the app's own process, so destroying the activity given here ends the whole
        // application, not just that screen.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * Activity results and incoming intents are ignored by this implementation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void showExitGameDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确认退出游戏吗？");
        builder.setTitle("提示");
        // The activity parameter is final so this anonymous listener can capture it for the exit
        // call.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed first, then MrAppUtil ends the game process using the
                // captured activity.
                MrAppUtil.exitGameProcess(activity);
            }
        });

        // Cancel only dismisses the dialog, and the game keeps running.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean hasExitGameDiaolg() {
        return false;
    }

    /**
     * 显示浮标
     */
    public void showFloatingWindow(Activity activity) {
        mrSdk.showFloatingWindow(activity);
    }

    /**
     * 浮标初始位置
     */
    public void setFloatInitXY(int initX, int initY) {
        // The coordinates are passed to MrSDK unchanged, with no bounds check here.
        mrSdk.setFloatInitXY(initX, initY);
    }

    /**
     * 初始化域名的 host
     */
    public void setServerDomains(Activity ctx) {
        mrSdk.setServerDomains(ctx);
    }

    /**
     * 重试没有成功的Http请求
     */
    public void reSendFailHttpRequest(Activity activity) {
        mrSdk.reSendFailHttpRequest(activity);
    }

    /**
     * 取消定时器
     */
    public void removeTimer() {
        mrSdk.removeTimer();
    }


    /**
     * 更新接口
     */
    public void handleUpdate(Activity context, MrCallback<Boolean> updateResult){
        // The Boolean outcome reaches the caller through updateResult from MrSDK, not as a return
        // value.
        mrSdk.handleUpdate(context,updateResult);
    }

    /**
     * 隐私权协议弹窗
     */
    public void showMrPrivacyAgreementDialog(Activity activity, MrPrivacyListener l) {
        mrSdk.showMrPrivacyAgreementDialog(activity,l);
    }
}
