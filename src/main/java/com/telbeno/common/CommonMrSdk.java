/*
 * Acts as the single entry point a game calls for init, login, payment, role reporting and
 * activity lifecycle events. Each call goes either to the built-in MrGameSdk or to a channel SDK
 * class that is chosen from the app's platform metadata and loaded by reflection. Init runs
 * privacy consent, a permission prompt, MrGameSdk init and an update check in that order. isInit
 * becomes true only when no update is pending, and login and several lifecycle handlers refuse or
 * do nothing before that. Login results pass through CommonLoginCallback, which stores the uid
 * that pay and sendRoleData later attach. Channel payments go through server status and order
 * requests, and the order number cno is kept on the singleton for the later result report.
 */
package com.telbeno.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.telbeno.common.api.SdkApi;
import com.telbeno.common.entity.pojo.TencentLoginInfo;
import com.telbeno.common.entity.request.ChannelRequestLoginData;
import com.telbeno.common.entity.request.RequestNoticeData;
import com.telbeno.common.entity.request.ThirdRequestLoginData;
import com.telbeno.common.entity.request.ThirdRequestPayData;
import com.telbeno.common.entity.request.ThirdRequestPayResultData;
import com.telbeno.common.entity.request.ThirdRequestPayStatusData;
import com.telbeno.common.entity.response.ThirdResponsePayData;
import com.telbeno.common.impl.mrgame.MrGameSdk;
import com.telbeno.common.model.MrObtainNoticeModel;
import com.telbeno.common.model.MrThirdLoginModel;
import com.telbeno.common.model.MrThirdPayModel;
import com.telbeno.common.model.MrThirdPayResultModel;
import com.telbeno.common.model.MrThirdPayStatusModel;
import com.telbeno.common.plugin.adstatistics.CommonMrAdSdk;
import com.telbeno.common.present.login.MrThirdLoginPresent;
import com.telbeno.common.present.pay.MrThirdPayPresent;
import com.telbeno.common.present.pay.MrThirdPayResultPresent;
import com.telbeno.common.present.pay.MrThirdPayStatusPresent;
import com.telbeno.common.utils.PermissionGuidanceUtil;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.callback.MrPayBack;
import com.telbeno.sdk.callback.MrPermsCallback;
import com.telbeno.sdk.callback.MrPrivacyListener;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrRealNameDialog;
import com.telbeno.sdk.dialog.MrSplashDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.handler.ActivateLoginFlagHandler;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.handler.ErrorCatchHandler;
import com.telbeno.sdk.handler.MrPayAdCallbackHandler;
import com.telbeno.sdk.handler.MrPayOrderDBHandler;
import com.telbeno.sdk.handler.MrPayOrderStatusHandler;
import com.telbeno.sdk.plugin.MrQiyuSdk;
import com.telbeno.sdk.present.realname.MrQueryRealnameStatePresent;
import com.telbeno.sdk.utils.AppFileHelper;
import com.telbeno.sdk.utils.DialogUtil;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrDeviceIdUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.MrLoginTokenUtil;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.utils.permissions.XXPermissions;
import com.telbeno.sdk.view.pxx.MrPXXWebViewLayout;
import com.telbeno.sdk.windowmanager.FloatingWindowManager;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields carry state from one game call to the next, such as the logged-in uid, the init flag
 * and the last order number. Every call must therefore go through the one instance returned by
 * getInstance.
 */
public class CommonMrSdk {
    /**
     * Holds the order number from the last thirdPay response. thirdPayResultRequest copies it into
     * its report, so a result report must follow the thirdPay call it belongs to.
     */
    private String cno;
    /**
     * Replaced on every thirdPay call and returned as-is by getThirdResponsePayData.
     */
    private ThirdResponsePayData thirdResponsePayData;
    private static CommonMrSdk SINGLETON = null;
    /**
     * Set from the most recent successful login in CommonLoginCallback, and stamped by pay and
     * sendRoleData onto their entities. The shown logOut does not reset it.
     */
    private String userid = "";
    /**
     * Set to true only in CommonInitCallback, after the update check reports that no update is
     * needed. loginWithUI and the lifecycle handlers test it before doing any work.
     */
    private boolean isInit;
    private MrPayEntity payEntity;
    /**
     * Keys are platform values from the app metadata and values are fully qualified SDK class
     * names. A platform missing from this map gets its class name built by the naming rule in
     * getSdkApi.
     */
    private Map<String, String> platformMap;

    /**
     * Caches created SDK instances by platform value, so a class is instantiated only once while
     * creation succeeds. A failed creation is stored as null and tried again on the next lookup.
     */
    private Map<String, SdkApi> apiMap;

    private CommonMrSdk() {
        platformMap = new HashMap<>();
        platformMap.put("mrgame", "com.telbeno.common.impl.mrgame.MrGameSdk");
        platformMap.put("tencent", "com.telbeno.ysdk.TencentSdk");
        platformMap.put("qqgame", "com.telbeno.qqgamesdk.QQGameSdk");
        platformMap.put("oppo", "com.telbeno.opposdk.OppoSdk");
        platformMap.put("rrsp", "com.telbeno.rrsdk.RrSdk");
        platformMap.put("vivo", "com.telbeno.vivosdk.VivoSdk");
        platformMap.put("bilibili", "com.telbeno.bilibilisdk.BilibiliSdk");
        platformMap.put("huawei", "com.telbeno.huawei.HuaweiSdk");
        platformMap.put("xiaomi", "com.telbeno.misdk.XiaomiSdk");
        platformMap.put("baidu", "com.telbeno.baidu.MrBaiduSdk");
        platformMap.put("qihoo", "com.telbeno.qihoosdk.QihooSdk");
        platformMap.put("uc", "com.telbeno.uc.UCGameSdk");
        platformMap.put("game9377", "com.telbeno.game9377.GameSdk");
        platformMap.put("tanwan", "com.telbeno.tanwan.TanwanSdk");
        platformMap.put("fn4399", "com.telbeno.fn4399.Fn4399Sdk");
        platformMap.put("okgame", "com.telbeno.okgame.OkGameSdk");
        platformMap.put("aiqumain", "com.telbeno.aiqumain.AiquMainSdk");
        platformMap.put("aiqulegend", "com.telbeno.aiqulegend.AiquLegendSdk");
        apiMap = new HashMap<>();
    }

    /**
     * Creates the instance lazily under a class lock. The inner null check stops two threads that
     * both saw null from each building their own instance.
     */
    public static CommonMrSdk getInstance() {
        if (SINGLETON == null) {
            synchronized (CommonMrSdk.class) {
                if (SINGLETON == null) {
                    SINGLETON = new CommonMrSdk();
                }
            }
        }
        return SINGLETON;
    }

    public void init(final Activity act, final MrInitEntity mrInitEntity,
                     final MrCallback<Void> callback) {
        // The zaogame platform shows the splash here, while every other platform shows it in
        // onCreate, so each platform gets it at exactly one of the two points.
        String platform = MetadataHelper.getMrPlatform(act);
        if ("zaogame".equalsIgnoreCase(platform)) {
            showSplashDialog(act);
        }
        final String msg =
                MetadataHelper.getMetadataByName(act, "Show_Protocol");
        boolean hasResult =
                SharedPreferenceUtil.getBooleanValue(act, "userAgreementResult");
        // The privacy dialog is skipped when the Show_Protocol metadata is empty, is any value
        // other than "1", or a stored agreement result is true. For example, value "1" with no
        // stored result shows the dialog, and init continues only from agreeProtocol.
        if (TextUtils.isEmpty(msg) || !"1".equals(msg) || hasResult) {
            applPermission(act, mrInitEntity, callback);
        } else {
            MrGameSdk mgs = getMrGameSdkApi();
            mgs.showMrPrivacyAgreementDialog(act, new MrPrivacyListener() {
                @Override
                public void agreeProtocol() {
                    applPermission(act, mrInitEntity, callback);
                }
            });
        }
    }

    /**
     * Asks for storage and phone-state access at most once per install, because the stored flag
     * makes later launches skip the prompt even if access was refused. Grant and refusal both
     * continue to applyPermissionsGoInit, so init goes on whichever way the user answers.
     */
    private void applPermission(final Activity act, final MrInitEntity mrInitEntity,
                                final MrCallback<Void> callback) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        if (XXPermissions.isHasPermission(act, permissions) ||
                SharedPreferenceUtil.isApplyPermissions(act)) {
            applyPermissionsGoInit(act, mrInitEntity, callback);
        } else {
            requestPermissions(act, permissions, new MrPermsCallback() {
                @Override
                public void onPermissions() {
                    applyPermissionsGoInit(act, mrInitEntity, callback);
                }

                @Override
                public void onNoPermissions() {
                    applyPermissionsGoInit(act, mrInitEntity, callback);
                }
            });
            // The flag is written as soon as the prompt has been shown, not after the user
            // answers, because the dialog is asynchronous.
            SharedPreferenceUtil.putApplyPermissions(act, true);
        }
    }

    private void applyPermissionsGoInit(final Activity act, final MrInitEntity mrInitEntity,
                                        final MrCallback<Void> callback) {
        // The debug flag is written onto the entity before MrGameSdk init receives it.
        initLogSwitch(act.getApplication(), mrInitEntity);
        final SdkApi mrGameSdkApi = getMrGameSdkApi();
        // Unless the caller is already on the UI thread, this is only queued, so the Qiyu init
        // below can start before MrGameSdk init does.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mrGameSdkApi.init(act, mrInitEntity,
                        new CommonInitCallback(act, mrInitEntity, callback));
                MrLogger.d("CommonMrSDK init() is called");
            }
        });
        MrQiyuSdk.getInstance().init(act);
    }

    /**
     * Debug logging is turned on only when a launch intent exists for the com.telbeno.openlogapp
     * package, meaning that app is installed.
     */
    private void initLogSwitch(Application app, MrInitEntity mrInitEntity) {
        Intent intent = app.getPackageManager().
                getLaunchIntentForPackage("com.telbeno.openlogapp");
        if (null != intent) {
            Log.d("CommonMrSDK", "Logger is open!");
            mrInitEntity.setDebug(true);
        } else {
            // Debug is forced off whenever that app is absent, which overwrites any debug value
            // the game put on the entity.
            mrInitEntity.setDebug(false);
        }
    }

    private void showSplashDialog(Activity activity) {
        boolean isCloseSplashDialog = MetadataHelper.isCloseSplashDialog(activity);
        boolean isGameBox = MetadataHelper.isGameBox(activity);
        // No splash is shown when the metadata closes it or the app runs as a game box.
        if (isCloseSplashDialog || isGameBox) return;
        final MrSplashDialog mrSplashDialog = new MrSplashDialog(activity);
        DialogManager.getInstance().fullScreenAdapter(mrSplashDialog);
        mrSplashDialog.show();
        // The dismissal is called from the Timer's background thread after 1500 ms, whatever the
        // user does in the meantime.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                mrSplashDialog.dismiss();
            }
        }, 1500);
    }

    public void loginWithUI(final Activity act, final MrCallback<ResponseLoginData> callback) {
        // Before init completes, the caller gets an immediate failure with code -1.
        if (!isInit) {
            callback.onFail(new MrError(-1, "未完成初始化"));
            return;
        }
        // When IsFastClickUtil reports a fast click inside 500 ms, the method returns without ever
        // calling the callback, so a dropped repeat tap produces no answer.
        if (com.telbeno.common.utils.IsFastClickUtil.isFastClick(500)) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The login flag is activated before the platform login starts. The wrapper then
                // records the uid and runs the post-login steps before handing the result on.
                ActivateLoginFlagHandler.activate(act);
                CommonLoginCallback commonLoginCallback = new CommonLoginCallback(callback, act);
                getSdkApi(act).loginWithUI(act, commonLoginCallback);
                MrLogger.d("CommonMrSDK loginWithUI() is called");
            }
        });
    }

    public void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback) {
        // The game's callback is passed straight through, so no uid is stored and none of the
        // CommonLoginCallback post-login steps run for guest login.
        getSdkApi(activity).loginByGuest(activity, callback);
        MrLogger.d("CommonMrSDK loginByGuest() is called");
    }

    private void bindPhone(Activity activity, MrCallback<ResponseBindData> callback) {
        getSdkApi(activity).bindPhone(activity, callback);
        MrLogger.d("CommonMrSDK bindPhone() is called");
    }

    private void switchUidByPhone(Activity activity, MrCallback<ResponseLoginData> callback) {
        getSdkApi(activity).switchUidByPhone(activity, callback);
        MrLogger.d("CommonMrSDK switchUidByPhone() is called");
    }

    public void logOut(Context context, MrCallback<Void> callback) {
        // Local session state below is cleared right after this call returns, without waiting for
        // the platform callback, so it is cleared even if that logout later fails.
        getSdkApi(context).logOut(context, callback);
        MrLogger.d("CommonMrSDK logOut() is called");

        DataCacheHandler.userLogoutSuccess();
        // The floating window is closed only when the cache marks it open.
        if (DataCacheHandler.isFloatOpen()) {
            FloatingWindowManager.finish(context);
        }

        // 退出登录后清除token信息
        MrLoginTokenUtil.clearToken(context);
        // 退出七鱼登录
        MrQiyuSdk.getInstance().logout(context);
        // 清除数数userUniqueID
        CommonMrAdSdk.getInstance().setUserUniqueID(null);
    }

    /**
     * Wraps the game's logout listener, which is registered with MrGameSdk. A reported logout runs
     * the full logOut with the game's callback, so local cleanup happens and the selected
     * platform's logOut delivers the outcome. Failures go straight to the game.
     */
    public class CommonLogoutCallback implements MrCallback<Void> {
        private MrCallback<Void> callback;
        private Context ctx;

        CommonLogoutCallback(MrCallback<Void> regCallback, Context context) {
            this.callback = regCallback;
            this.ctx = context;
        }

        @Override
        public void onSuccess(Void aVoid) {
            logOut(ctx, this.callback);
        }

        @Override
        public void onFail(MrError mrError) {
            this.callback.onFail(mrError);
        }

        /**
         * Returns the game's callback that this wrapper was built with.
         */
        public MrCallback<Void> getRegCallback() {
            return this.callback;
        }
    }

    public void registerLogout(Context context, MrCallback<Void> callback) {
        // Registration always goes to MrGameSdk, even when a channel SDK is selected.
        getMrGameSdkApi().registerLogout(context, new CommonLogoutCallback(callback, context));
        MrLogger.d("CommonMrSDK registerLogout() is called");
    }

    public void pay(final Activity act, final MrPayEntity mrPayEntity,
                    final MrCallback<Void> callback) {
        // Stamps the uid of the last login, which stays at its initial empty value if nobody has
        // logged in.
        mrPayEntity.setUid(userid);
        this.payEntity = mrPayEntity;
        final CommonPayCallBack commonPayCallBack = new CommonPayCallBack(act, callback);
        // MrGameSdk pays directly when it is the selected SDK or when the platform is qqgame. Any
        // other channel SDK first asks the server for a pay status through thirdPayStatus.
        if (isThirdly(act)) {
            String platform = MetadataHelper.getMrPlatform(act);
            if (platform.equals("qqgame")) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMrGameSdkApi().pay(act, mrPayEntity, commonPayCallBack);
                    }
                });
            } else {
                thirdPayStatus(act, mrPayEntity, commonPayCallBack);
            }
        } else {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMrGameSdkApi().pay(act, mrPayEntity, commonPayCallBack);
                }
            });
        }
        MrLogger.d("CommonMrSDK pay() is called");
    }

    /**
     * Sits between any pay flow and the game. Success is passed to the game first and then
     * triggers the order confirmation and ad reporting. Failures are logged, then forwarded.
     */
    class CommonPayCallBack implements MrCallback<Void> {
        Activity act;
        MrCallback<Void> callback;

        public CommonPayCallBack(Activity act, MrCallback<Void> callback) {
            this.act = act;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Void aVoid) {
            callback.onSuccess(null);
            MrLogger.d("test: 支付成功");
            // Only a price confirmed by the order-status handler is reported to the ad SDK. For
            // example, price 600 sends {"price":600}. A failed query reports nothing.
            MrPayOrderStatusHandler.getInstance(act).setMrCallback(new MrCallback<Integer>() {
                @Override
                public void onSuccess(Integer price) {
                    MrLogger.d("test: 支付上报成功");
                    String data = "";
                    JSONObject ob = new JSONObject();
                    try {
                        // If the put fails, payEvent still runs with the initial value of data.
                        ob.put("price", price.intValue());
                        data = ob.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CommonMrAdSdk.getInstance().payEvent(act, data);
                }

                @Override
                public void onFail(MrError mrError) {
                    MrLogger.d("test: 查询订单支付失败==》不上报");
                }
            });
            // The listener is set before work() is called, so it is in place when the check
            // starts.
            MrPayOrderStatusHandler.getInstance(act).work();
        }

        @Override
        public void onFail(MrError mrError) {
            MrLogger.d("test: 支付失败");
            MrLogger.d("test: mrError:" + mrError.toString());
            MrLogger.e("CommonPayCallBack pay onFail:" + mrError.toString());
            // A message containing the same text as the cancel button label in
            // showPermissionsInstruction is treated as a user cancellation and is neither written
            // to the log file nor posted. Every failure still reaches the game.
            if (!mrError.getMsg().contains("取消")) {
                AppFileHelper
                        .saveContent(act, MrConstants.getLogcatAppSaveFileName(),
                                "CommonPayCallBack pay onFail:" + mrError.toString());
                ErrorCatchHandler.getInstance().postService(mrError, "pay");
            }
            callback.onFail(mrError);
        }
    }

    private void thirdPayStatus(Activity activity, MrPayEntity mrPayEntity,
                                MrCallback<Void> callback) {
        // The status response is handled by MrThirdPayStatusPresent, which holds the entity and
        // the game-facing callback.
        MrThirdPayStatusPresent present =
                new MrThirdPayStatusPresent(activity, mrPayEntity, callback);
        ThirdRequestPayStatusData data = new ThirdRequestPayStatusData(activity, mrPayEntity);
        new MrThirdPayStatusModel(activity, present, data).executeTask();
        MrLogger.d("CommonMrSDK thirdPayStatus() is called");
    }

    public void payByStatus(Activity activity, MrPayEntity mrPayEntity,
                            MrCallback<Void> callback, int status) {
        // Status 1 and 2 are stored on the entity and paid through MrGameSdk, while 0 or any other
        // value requests a channel order. For example, status 2 calls setPaystatus(2) and then
        // MrGameSdk pay, and status 7 goes to thirdPayRequest.
        switch (status) {
            case 1:
            case 2:
                mrPayEntity.setPaystatus(status);
                getMrGameSdkApi().pay(activity, mrPayEntity, callback);
                break;
            case 0:
            default:
                thirdPayRequest(activity, mrPayEntity, callback);
                break;
        }
        MrLogger.d("CommonMrSDK payByStatus() is called");
    }

    private void thirdPayRequest(Activity activity, MrPayEntity mrPayEntity,
                                 MrCallback<Void> callback) {
        // Creates the order on the server. MrThirdPayPresent receives the response together with
        // the entity and callback.
        MrThirdPayPresent present = new MrThirdPayPresent(activity, mrPayEntity, callback);
        ThirdRequestPayData data = new ThirdRequestPayData(activity, mrPayEntity);
        new MrThirdPayModel(present, data).executeTask();
        MrLogger.d("CommonMrSDK thirdPayRequest() is called");
    }

    public ThirdResponsePayData getThirdResponsePayData() {
        return thirdResponsePayData;
    }

    public void thirdPay(Activity activity, MrPayEntity mrPayEntity,
                         MrCallback<Void> mrCallback, ThirdResponsePayData thirdData) {
        // The order number and response are stored before paying so that a later
        // thirdPayResultRequest can use this cno.
        this.cno = thirdData.getCno();
        this.thirdResponsePayData = thirdData;
        String uid = mrPayEntity.getUid();
        MrPayOrderDBHandler.PayOrderEntity entity =
                new MrPayOrderDBHandler.PayOrderEntity(uid, cno);
        // The (uid, cno) pair goes into the local pay-order database before the channel pay
        // starts, so the order is already recorded whatever the pay call does.
        new MrPayOrderDBHandler(activity).insertPayOrder(entity);
        // Uses the selected SDK, which for this flow is a channel SDK rather than MrGameSdk.
        getSdkApi(activity).pay(activity, mrPayEntity, mrCallback);
        MrLogger.d("CommonMrSDK thirdPay() is called");
    }

    public void logRoleLevel(String roleName, String roleLevel, String vipLevel) {
    }

    public void logSelectServer(String serverName, String accountName, String roleName,
                                String serverId) {
    }


    public void thirdPayResultRequest(Activity activity, final MrCallback<Void> mrCallback,
                                      ThirdRequestPayResultData thirdRequestPayResultData) {
        MrThirdPayResultPresent present = new MrThirdPayResultPresent();
        // Overwrites whatever cno the request carried with the one saved by the last thirdPay.
        thirdRequestPayResultData.getThirdPayInfo().setCno(cno);
        new MrThirdPayResultModel(present, thirdRequestPayResultData).executeTask();
        // The caller is told of success at once, without waiting for the report task. A null
        // callback is allowed.
        if (mrCallback != null) mrCallback.onSuccess(null);
        MrLogger.d("CommonMrSDK thirdPayResultRequest() is called");
    }

    public void thirdLogin(Context context, MrThirdLoginPresent present, TencentLoginInfo info) {
        // Builds a login request from the Tencent info. The server result is delivered to the
        // given present.
        ThirdRequestLoginData data = new ThirdRequestLoginData(context, info);
        new MrThirdLoginModel(context, present, data).executeTask();
        MrLogger.d("CommonMrSDK thirdLogin() is called");
    }

    public void channelThirdLogin(Context context, MrThirdLoginPresent present, String channelId) {
        // Same as thirdLogin, but the request carries only the channel id. The log line reuses the
        // thirdLogin text.
        ChannelRequestLoginData data = new ChannelRequestLoginData(context, channelId);
        new MrThirdLoginModel(context, present, data).executeTask();
        MrLogger.d("CommonMrSDK thirdLogin() is called");
    }

    /**
     * A one-shot wrapper: callback becomes null after the first result, so any later success or
     * failure from the platform is not passed to the game. Failures are still logged, saved and
     * posted each time.
     */
    class CommonLoginCallback implements MrCallback<ResponseLoginData> {
        private MrCallback<ResponseLoginData> callback;
        private Activity act;

        CommonLoginCallback(MrCallback<ResponseLoginData> callback, Activity act) {
            this.callback = callback;
            this.act = act;
        }

        @Override
        public void onSuccess(ResponseLoginData responseLoginData) {
            if (callback == null) return;
            // The uid is stored before the game is notified, so a pay or sendRoleData call made
            // inside the game's onSuccess already carries it.
            userid = responseLoginData.getUid();
            callback.onSuccess(responseLoginData);
            DataCacheHandler.userLoginSuccess();
            getMrGameSdkApi().showFloatingWindow(act);
            // Cleared after the floating window is shown, so any further success returns at the
            // top.
            callback = null;
            // 设置数数统计的userUniqueID
            CommonMrAdSdk.getInstance().setUserUniqueID(userid);
            // 如果是新注册的用户，通过数数上报激活
            if (responseLoginData.isNew()) {
                CommonMrAdSdk.getInstance().registerEvent(act);
            }
            String username = SharedPreferenceUtil.getUsername(act);
            String uid = userid;
            // Queries the real-name state for the new uid and stored username. The result is shown
            // through the attached dialog.
            MrQueryRealnameStatePresent present = new MrQueryRealnameStatePresent(act);
            final MrRealNameDialog mrRealNameDialog = new MrRealNameDialog(act);
            present.attachDialog(mrRealNameDialog);
            present.doQueryRealnameState(3000, uid, username);
            /*-拉取公告信息-*/
            RequestNoticeData data = new RequestNoticeData(act, userid);
            // Requests notices for the new uid with a null present.
            new MrObtainNoticeModel(act, null, data).executeTask();
            String userId = SharedPreferenceUtil.getQiyuLoginUserId(act);
            // A stored Qiyu user id that is non-empty and differs from the new uid causes a Qiyu
            // logout. An empty stored id leaves the session alone.
            if (!TextUtils.isEmpty(userId) && !userId.equals(userid)) {
                MrQiyuSdk.getInstance().logout(act);
            }
        }

        @Override
        public void onFail(MrError mrError) {
            MrLogger.e("CommonLoginCallback login onFail:" + mrError.toString());
            AppFileHelper
                    .saveContent(act, MrConstants.getLogcatAppSaveFileName(),
                            "CommonLoginCallback login onFail:" + mrError.toString());
            ErrorCatchHandler.getInstance().postService(mrError, "login");
            if (callback == null) return;
            callback.onFail(mrError);
            callback = null;
        }
    }

    public void sendRoleData(Activity activity, MrRoleEntity mrRoleEntity) {
        // A role entity with an empty type is dropped with only a log line.
        if (TextUtils.isEmpty(mrRoleEntity.getType())) {
            MrLogger.e("CommonMrSDK sendRoleData type is null");
            return;
        }
        // The uid is set on the object returned by clone, not on the game's argument.
        MrRoleEntity entity = (MrRoleEntity) mrRoleEntity.clone();
        entity.setUserid(userid);
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.sendRoleData(activity, entity);
        // The selected SDK receives the data, and MrGameSdk also gets it when it is not the
        // selected SDK, so MrGameSdk sees each report exactly once.
        if (!(sdkApi instanceof MrGameSdk)) {
            getMrGameSdkApi().sendRoleData(activity, entity);
        }
        MrLogger.d("CommonMrSDK sendRoleData() is called");
    }


    public void onCreate(Activity activity) {
        String platform = MetadataHelper.getMrPlatform(activity);
        // Every platform except zaogame shows the splash here; zaogame shows it in init.
        if (!"zaogame".equalsIgnoreCase(platform)) {
            showSplashDialog(activity);
        }
        SdkApi sdkApi = getSdkApi(activity);
        sdkApi.onCreate(activity);
        // Same dual dispatch as sendRoleData, so MrGameSdk always gets onCreate. This handler does
        // not check isInit.
        if (!(sdkApi instanceof MrGameSdk)) {
            getMrGameSdkApi().onCreate(activity);
        }
        Log.d("telbeno_sdk_cn", "CommonMrSDK onCreate() is called");
    }

    public void onRestart(final Activity act) {
        if (!isInit) return;
        getSdkApi(act).onRestart(act);
        MrLogger.d("CommonMrSDK onRestart() is called");
        // The floating window comes back only when the QQ VIP flag is set. The flag is then
        // cleared on every restart after init, so it fires once.
        if (DataCacheHandler.isOpenQQVip()) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getMrGameSdkApi().showFloatingWindow(act);
                }
            });
        }
        DataCacheHandler.setIsOpenQQVip(false);
    }

    public void onResume(Activity act) {
        // 数数统计 应用进入前台
        CommonMrAdSdk.getInstance().startApp(act);
        CommonMrAdSdk.getInstance().onResume(act);
        if (!isInit) return;
        getSdkApi(act).onResume(act);
        MrLogger.d("CommonMrSDK onResume() is called");
    }

    public void onPause(Activity act) {
        if (!isInit) return;
        getSdkApi(act).onPause(act);
        MrLogger.d("CommonMrSDK onPause() is called");
        // 数数统计 应用进入后台
        CommonMrAdSdk.getInstance().onPause(act);

    }

    public void onStop(Activity act) {
        if (!isInit) return;
        getSdkApi(act).onStop(act);
        MrLogger.d("CommonMrSDK onStop() is called");
    }

    public void onDestroy(Activity act) {
        if (!isInit) return;
        getSdkApi(act).onDestroy(act);
        // The MrGameSdk timer is removed in addition to the selected SDK's destroy.
        getMrGameSdkApi().removeTimer();
        MrLogger.d("CommonMrSDK onDestroy() is called");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity act) {
        if (!isInit) return;
        getSdkApi(act).onActivityResult(requestCode, resultCode, data);
        // 处理支付完成直接压后台回调
        if (requestCode == MrPXXWebViewLayout.PAY_APP_REQUEST_CODE) {
            MrPayBack mrPayBack = DataCacheHandler.getMrPayBack();
            if (mrPayBack != null) {
                mrPayBack.onPayBack();
                DataCacheHandler.setMrPayBack(null);
            }
        }
        MrLogger.d("CommonMrSDK onActivityResult() is called");
    }

    public void handleIntent(Intent intent, Activity act) {
        if (!isInit) return;
        getSdkApi(act).handleIntent(intent);
        // Qiyu receives every new intent after init, next to the selected SDK.
        MrQiyuSdk.getInstance().onNewIntent(intent, act);
        MrLogger.d("CommonMrSDK handleIntent() is called");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        SdkApi api = getSdkApi(activity);
        // MrGameSdk is skipped by identity with its cached instance. Channel SDKs receive the call
        // by reflection only if their class declares a method with exactly matching parameter
        // types.
        if (api == getMrGameSdkApi()) return;
        // Boxed because callSupportFunc types each argument by its runtime class, so a channel
        // method must take Integer[]. For example, grant results {0, -1} arrive as Integer[]{0,
        // -1}.
        Integer[] argv = new Integer[grantResults.length];
        for (int i = 0; i < grantResults.length; ++i) {
            argv[i] = grantResults[i];
        }
        callSupportFunc(api, "onRequestPermissionsResult", activity, requestCode, permissions,
                argv);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        SdkApi api = getSdkApi(activity);
        if (api == getMrGameSdkApi()) return;
        // The Bundle's runtime class must match the declared parameter type for the lookup to
        // succeed.
        callSupportFunc(api, "onSaveInstanceState", activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        SdkApi api = getSdkApi(activity);
        if (api == getMrGameSdkApi()) return;
        callSupportFunc(api, "onRestoreInstanceState", activity, savedInstanceState);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SdkApi api = getSdkApi(activity);
        if (api == getMrGameSdkApi()) return;
        // Forwarded the same way, typed by the runtime class of the Configuration.
        callSupportFunc(api, "onConfigurationChanged", activity, newConfig);
    }

    /**
     * Parameter types come from the arguments' runtime classes, except that Activity arguments are
     * typed as Activity so subclasses still match. getDeclaredMethod searches only the exact
     * class, not inherited methods. Any exception, including a missing method or a null argument,
     * returns false, and no caller reads the result.
     */
    private boolean callSupportFunc(Object invoker, String name, Object... objects) {
        try {
            Class<?>[] argTypes = new Class<?>[objects.length];

            for (int i = 0; i < objects.length; ++i) {
                Object obj = objects[i];
                if (obj instanceof Activity) {
                    argTypes[i] = Activity.class;
                } else {
                    argTypes[i] = obj.getClass();
                }
            }

            Method method =
                    invoker.getClass().getDeclaredMethod(name, argTypes);

            if (method != null) {
                method.invoke(invoker, objects);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public boolean hasExitGameDialog(Activity activity) {
        // Delegated to the selected SDK, which falls back to MrGameSdk as getSdkApi describes.
        return getSdkApi(activity).hasExitGameDiaolg();
    }

    public void showExitGameDialog(Activity activity) {
        getSdkApi(activity).showExitGameDialog(activity);
    }

    /**
     * MrGameSdk is used when the login switch is on or the app is a game box. Unmapped names build
     * the class name by upper-casing the first letter: "abc" gives com.telbeno.abc.AbcSdk.
     * Subtracting 32 only upper-cases for ASCII 'a' to 'z', so the platform value must start with
     * a lowercase ASCII letter.
     */
    private SdkApi getSdkApi(Context context) {
        // The login switch or game box mode forces MrGameSdk before the platform metadata is even
        // read.
        boolean isDefPlatform = DataCacheHandler.isLoginOpen() ||
                MetadataHelper.isGameBox(context);
        if (isDefPlatform) return getMrGameSdkApi();
        SdkApi sdkApi = null;
        String platformValue = MetadataHelper.getMrPlatform(context);
        // Mapped names take priority over the naming rule. For example, tencent resolves to
        // com.telbeno.ysdk.TencentSdk, while the rule would have produced
        // com.telbeno.tencent.TencentSdk.
        if (platformMap.containsKey(platformValue)) {
            sdkApi = getGameSdkApi(platformValue, platformMap.get(platformValue));
        } else {
            // class name: com.telbeno.<platform>.<Platform>Sdk
            char[] ch = platformValue.toCharArray();
            ch[0] = (char) (ch[0] - 32);
            sdkApi = getGameSdkApi(platformValue, "com.telbeno."+platformValue+"."+
                    String.valueOf(ch)+"Sdk");
        }
        // A class that cannot be loaded or created yields null, and MrGameSdk is used instead.
        return sdkApi != null ? sdkApi : getMrGameSdkApi();
    }

    private MrGameSdk getMrGameSdkApi() {
        // Shares the cache under the key mrgame, so every caller gets the same MrGameSdk instance;
        // identity checks like the one in onSaveInstanceState depend on this.
        return getGameSdkApi("mrgame", "com.telbeno.common.impl.mrgame.MrGameSdk");
    }

    /**
     * Returns the cached instance or creates one through the no-argument constructor. Any
     * exception is printed and leaves null, which is cached only until the next call tries again.
     * The cast to T is unchecked.
     */
    private <T extends SdkApi> T getGameSdkApi(String platform, String className) {
        T sdkApi = (T) apiMap.get(platform);
        if (sdkApi == null) {
            try {
                sdkApi = (T) Class.forName(className).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiMap.put(platform, sdkApi);
        }
        return sdkApi;
    }

    private boolean isThirdly(Activity activity) {
        // Uses exact class equality, while sendRoleData and onCreate use instanceof. The two tests
        // differ only for a subclass of MrGameSdk.
        return !getSdkApi(activity).getClass().equals(MrGameSdk.class);
    }


    public void requestPermissions(Activity activity, String[] permissions,
                                   MrPermsCallback mrPermsCallback) {
        // On the old permission system, success is reported immediately without showing any
        // dialog.
        if (XXPermissions.isOldPermissionSystem(activity)) { //旧权限系统不用管权限
            if (mrPermsCallback != null) {
                mrPermsCallback.onPermissions();
            }
        } else {
            // Otherwise the merged list is explained first. The outcome arrives through the dialog
            // buttons or PermissionGuidanceUtil.
            String[] perms = initPerms(permissions);
            showPermissionsInstruction(activity, perms, mrPermsCallback);
        }
    }


    public void queryPayAdReportStatus(Context ctx, MrCallback<Integer> callback, String orderId, String userId,
            String sdkData, String orderTime, String orderPrice,
            String currencyUnit, String payPlatform, String accountRegisterTime) {
        // Forwards every argument unchanged to the shared MrPayAdCallbackHandler.
        MrPayAdCallbackHandler.getInstance()
                .queryPayAdReportStatus(ctx, callback, orderId, userId, sdkData, orderTime, orderPrice, currencyUnit,
                        payPlatform, accountRegisterTime);
    }


    /**
     * Returns the union of necessaryPerms and the requested permissions. The HashSet removes
     * duplicates and does not keep order. Null or empty input yields only the necessary set.
     */
    private String[] initPerms(String[] permissions){
        HashSet<String> hashSet = new HashSet<> (Arrays.asList(XXPermissions.necessaryPerms));
        if(permissions!=null && permissions.length>0){
            hashSet.addAll(Arrays.asList(permissions));
        }
        String[] perms = new String[hashSet.size()];
        return hashSet.toArray(perms);
    }

    private void showPermissionsInstruction(Activity activity, String[] perms,
                                            MrPermsCallback mrPermsCallback) {
        // The dialog is not cancelable, so it closes only through one of its buttons. Cancel sends
        // onNoPermissions, and the apply button hands the list to PermissionGuidanceUtil.
        new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false)
                .setTitle("权限申请")
                .setMessage("游戏运行需要存储权限、电话状态权限、相机权限、位置权限"
                        + "存储权限允许程序写入外部存储,用于访问SD卡,"
                        + "电话状态权限允许获取手机设备信息,用于记录登录的设备,"
                        + "相机权限用于扫描二维码,方便通过二维码获取数据,"
                        + "位置权限用于玩家号被盗,方便查询异地登录信息,请给予授权")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mrPermsCallback != null) {
                            mrPermsCallback.onNoPermissions();
                        }
                    }
                }).setPositiveButton("申请", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionGuidanceUtil.request(activity, perms, mrPermsCallback);
            }
        }).create().show();
    }

    public String getGameId(Activity activity) {
        // The value is read from the Mr_GAME_ID metadata on each call and not cached.
        String str = MetadataHelper.getMetadataByName(activity, "Mr_GAME_ID");
        MrLogger.d("CommonMrSDK getGameId() is called and gameId:" + str);
        return str;
    }


    public void setFloatInitXY(int x, int y) {
        getMrGameSdkApi().setFloatInitXY(x, y);
    }

    public String getImei(Activity activity) {
        MrLogger
                .d("CommonMrSDK getImei() is called and Imei:" + MrDeviceIdUtil.getImei(activity));
        // The device id is read twice, once for the log line and once for the return value.
        return MrDeviceIdUtil.getImei(activity);
    }

    public String getOaid(Activity activity) {
        // Same pattern as getImei: one read for the log and one for the return.
        MrLogger.d("CommonMrSDK getOaid() is called and Oaid:" + MrDeviceIdUtil.getOaid(activity));
        return MrDeviceIdUtil.getOaid(activity);
    }

    /**
     * Receives the result of MrGameSdk init. Success starts the update check, and only a check
     * that finds no update completes init for the game.
     */
    class CommonInitCallback implements MrCallback<Void> {
        private final MrCallback<Void> callback;
        private final Activity act;
        private final MrInitEntity mrInitEntity;

        CommonInitCallback(Activity act, MrInitEntity mrInitEntity, MrCallback<Void> callback) {
            this.act = act;
            this.mrInitEntity = mrInitEntity;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Void aVoid) {
            getMrGameSdkApi().handleUpdate(act, new MrCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isUpdate) {
                    // When an update is needed, the queued dialogs are shown and init stops here.
                    // isInit stays false and the game's callback is not called in this branch.
                    if (isUpdate) {
                        DialogManager.getInstance().showDialogs();
                    } else {
                        // isInit is set before the channel init and the game's callback, so calls
                        // made from inside that callback pass the init checks.
                        isInit = true;
                        // A channel SDK starts its init only after MrGameSdk init and the update
                        // check. It receives the same game callback, which is then completed here
                        // as well.
                        if (isThirdly(act)) {
                            getSdkApi(act).init(act, mrInitEntity, callback);
                        }
                        callback.onSuccess(aVoid);
                        // 初始化数数统计
                        CommonMrAdSdk.getInstance().activateApp(act);
                        /**通用域名设置**/
                        getMrGameSdkApi().setServerDomains(act);
                        /**sdk内部请求补偿**/
                        getMrGameSdkApi().reSendFailHttpRequest(act);
                    }
                }

                @Override
                public void onFail(MrError mrError) {
                    MrLogger
                            .e("CommonInitCallback handleUpdate onFail:" + mrError.toString());
                    AppFileHelper.saveContent(act,
                            MrConstants.getLogcatAppSaveFileName(),
                            "CommonInitCallback handleUpdate onFail:" + mrError
                                    .toString());
                    ErrorCatchHandler.getInstance().postService(mrError, "updateAPK");
                    // A failed update check shows the error dialog with its code and fails the
                    // game's init. isInit stays false.
                    DialogUtil.showErrorDialog(act, mrError.getCode());
                    callback.onFail(mrError);
                }
            });
        }

        /**
         * On failure the user sees the error dialog and the game's init callback gets the error.
         */
        @Override
        public void onFail(MrError mrError) {
            // Also logged, saved to the log file and posted under the init tag before the game is
            // told.
            MrLogger.e("CommonMrSDK onFail MrError:" + mrError.toString());
            AppFileHelper.saveContent(act, MrConstants.getLogcatAppSaveFileName(),
                    "CommonInitCallback init onFail:" + mrError.toString());
            ErrorCatchHandler.getInstance().postService(mrError, "init");
            DialogUtil.showErrorDialog(act, mrError.getCode());
            callback.onFail(mrError);
        }
    }
}
