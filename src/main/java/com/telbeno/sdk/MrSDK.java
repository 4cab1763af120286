/*
 * Public entry point a game calls for setup, login, account actions, payment, role reporting and
 * the floating window. init picks the API host, clears the saved log file and, when no OAID is
 * stored, fetches one on a worker thread before initMr sends the game-info and init requests.
 * loginWithUI shows the login dialog, or with a saved token shows a loading dialog and 3000 ms
 * later hands over to DismissLoginDialogRunnable. Role data is written to the local database with
 * status "1" and sent; reSendFailHttpRequest restarts timer tasks for failed activation,
 * activation-login and status-"1" roles, and removeTimer stops them. Most shared state lives in
 * static holders such as MrConstants, DataCacheHandler and SharedPreferenceUtil.
 */
package com.telbeno.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.callback.MrPrivacyListener;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrBindDialog;
import com.telbeno.sdk.dialog.MrLoginDialog;
import com.telbeno.sdk.dialog.MrPayWebViewDialog;
import com.telbeno.sdk.dialog.MrPrivacyAgreementDialog;
import com.telbeno.sdk.dialog.MrSwitchByPhoneDialog;
import com.telbeno.sdk.dialog.MrYsdkPayDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.request.RequestInitData;
import com.telbeno.sdk.entity.request.RequestRoleData;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.entity.response.ResponseQueryUserInfoData;
import com.telbeno.sdk.handler.ActivateFlagHandler;
import com.telbeno.sdk.handler.CrashCatchHandler;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.handler.ErrorCatchHandler;
import com.telbeno.sdk.handler.GuestLoginHandler;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.handler.QueryUserInfoHandler;
import com.telbeno.sdk.httpmanager.HttpDomainManager;
import com.telbeno.sdk.httpmanager.TimerManager;
import com.telbeno.sdk.model.init.MrGameShowInfoModel;
import com.telbeno.sdk.model.init.MrInitModel;
import com.telbeno.sdk.model.role.MrRoleInfoModel;
import com.telbeno.sdk.modules.ModuleFactory;
import com.telbeno.sdk.present.forceupdate.MrIsForceUpdatePresenter;
import com.telbeno.sdk.present.init.MrInitPresent;
import com.telbeno.sdk.present.role.MrRoleInfoPresent;
import com.telbeno.sdk.utils.AppFileHelper;
import com.telbeno.sdk.utils.DialogUtil;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrDeviceIdUtil;
import com.telbeno.sdk.utils.MrGifViewUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.MrLoginTokenUtil;
import com.telbeno.sdk.utils.OnlineLogUtils;
import com.telbeno.sdk.utils.SharedPreferenceUtil;
import com.telbeno.sdk.windowmanager.FloatingWindowManager;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MrSDK {
    /**
     * Guards InitMdidSdk so JLibrary.InitEntry and getOaid run at most once per MrSDK instance; it
     * is set once the first attempt has run.
     */
    private boolean isInit;
    /**
     * Return code of MdidSdkHelper.InitSdk, assigned from the worker thread started in getOaid.
     */
    private int nres = 0;

    /**
     * 初始化SDK
     *
     * @param context
     * @param mrInitEnatity
     * @param callback
     */
    public void initMr(final Context context, MrInitEntity mrInitEnatity, final MrCallback<Void> callback) {
        // Set first so every later log line in this call follows the game's debug flag.
        MrLogger.setDebug(mrInitEnatity.isDebug());
        MrLogger.d("SDK init() is called");

        ActivateFlagHandler.activate(context);
        DataCacheHandler.setMrInitEntity(mrInitEnatity);

        // Both catch handlers get the application context rather than the Context passed in.
        CrashCatchHandler.getInstance().init(context.getApplicationContext());
        ErrorCatchHandler.getInstance().init(context.getApplicationContext());

        MrGameShowInfoModel mrGameInfoModel = new MrGameShowInfoModel();
        String game_id = MetadataHelper.getMrGameId(context);
        // The URL is MAIN_DOMAIN followed by the format, with the game id filled in, so
        // MAIN_DOMAIN must already hold the chosen host; init sets it before calling here.
        mrGameInfoModel.execute(String.format(MrConstants.MAIN_DOMAIN + MrConstants.GAMEINFO_FORMATE_URL, game_id));

        // The init request's answer reaches the game's callback through MrInitPresent, not through
        // this method.
        MrInitPresent mrInitPresent = new MrInitPresent(context, callback);
        RequestInitData requestInitData = new RequestInitData(context);
        MrInitModel mrInitModel = new MrInitModel(mrInitPresent, requestInitData);
        mrInitModel.executeTask();

        // CheckModules
        if (context instanceof Activity) {
            // Modules are checked only when the Context is an Activity; a plain Context skips the
            // check.
            ModuleFactory.getInstance().checkAllModule((Activity) context);
        }
    }

    /**
     * Order matters: the host, domain list and OAID are prepared before initMr, so its requests
     * use the chosen host.
     */
    public void init(Activity activity, MrInitEntity mrInitEnatity, final MrCallback<Void> callback) {
        String preference_apihost = SharedPreferenceUtil.getApiHost(activity);
        // A non-empty stored host replaces the default MAIN_DOMAIN; an empty one keeps it.
        MrConstants.MAIN_DOMAIN = TextUtils.isEmpty(preference_apihost) ? MrConstants.MAIN_DOMAIN : SharedPreferenceUtil.getApiHost(activity);
        HttpDomainManager.getInstance().setDomainList(activity, "");
        // The saved log file is emptied on each init.
        AppFileHelper.clearContent(activity, MrConstants.getLogcatAppSaveFileName());

        MrConstants.OAID = SharedPreferenceUtil.getOaid(activity);
        // A stored OAID skips the fetch; getOaid's listener saves one, so later inits normally
        // take this shortcut.
        if (TextUtils.isEmpty(MrConstants.OAID)) {
            InitMdidSdk(activity);
        }
        initMr(activity, mrInitEnatity, callback);
    }

    public void InitMdidSdk(Activity activity) {
        // Does nothing when OAID is disabled in metadata or the device is judged a simulator.
        if (MetadataHelper.isOaidEnable(activity)) {
            if (MrDeviceIdUtil.isSimulator(activity)) return;
            if (!isInit) {
                try {
                    JLibrary.InitEntry(activity);
                } catch (Exception e) {
                    MrLogger.e("JLibrary Init error:" + e.getMessage());
                }
                isInit = true;
                getOaid(activity);
            }
        }
    }

    /**
     * MdidSdkHelper.InitSdk runs on a new thread, and its listener may fire later; only a
     * non-null, supported supplier updates MrConstants.OAID and the stored preference.
     */
    private void getOaid(Activity activity) {
        final Activity context = activity;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    nres = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean b, IdSupplier _supplier) {
                            if (_supplier != null && _supplier.isSupported()) {
                                String oaid = _supplier.getOAID();
                                String vaid = _supplier.getVAID();
                                String aaid = _supplier.getAAID();
                                StringBuilder builder = new StringBuilder();
                                builder.append("support: ").append(_supplier.isSupported() ? "true" : "false").append("\n");
                                builder.append("OAID: ").append(oaid).append("\n");
                                builder.append("VAID: ").append(vaid).append("\n");
                                builder.append("AAID: ").append(aaid).append("\n");
                                String idstext = builder.toString();
                                MrLogger.d("SDK MdidSdkHelper InitSdk called idstext:" + idstext);
                                MrConstants.OAID = oaid;
                                SharedPreferenceUtil.saveOaid(context, _supplier.getOAID());
                            }
                        }
                    });
                } catch (Exception e) {
                    MrLogger.e("SDK MdidSdkHelper InitSdk Exception:" + e.getMessage());
                }
            }
        });
        thread.start();

        MrLogger.d("getOaid Thread:" + Thread.currentThread().getName() + " errorCode: " + nres);

        // Each known return code logs its own error message; any other code logs nothing.
        if (nres == 1008612) {
            MrLogger.e("不支持的设备");
        } else if (nres == 1008613) {
            MrLogger.e("加配置文件出错");
        } else if (nres == 1008611) {
            MrLogger.e("不支持的设备厂商");
        } else if (nres == 1008614) {
            MrLogger.e("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (nres == 1008615) {
            MrLogger.e("反射调用出错");
        }
    }

    /**
     * 登陆
     *
     * @param act
     * @param callback
     */
    public void loginWithUI(final Activity act, final MrCallback<ResponseLoginData> callback) {
        MrLogger.d("loginWithUI() is called in the thread = " + Thread.currentThread().getId());

        // An empty token sends the player to the login dialog; otherwise the token path with the
        // loading dialog is taken.
        String lastUserToken = MrLoginTokenUtil.getToken(act.getApplicationContext());
        // Used by both the login dialog and the loading dialog; onFail reopens the login dialog
        // with this same callback, so every failure shows the dialog again.
        MrCallback mrCallback = new MrCallback<ResponseLoginData>() {
            @Override
            public void onSuccess(ResponseLoginData data) {
                // The uid is cached before any other success step.
                DataCacheHandler.setUserid(data.getUid());
                // The bind prompt is queued only when bind warnings are on and the account has no
                // phone. It is added to DialogManager, not shown here: MrObtainNoticeModel shows the
                // queue once the notice answer is in.
                if (SharedPreferenceUtil.isBindWarn(act) && TextUtils.isEmpty(data.getPhone())) {
                    MrBindDialog bindDialog = new MrBindDialog(act, null);
                    String username = SharedPreferenceUtil.getUsername(act);
                    if (!TextUtils.isEmpty(username)) {
                        bindDialog.setEditPasswordGone();
                    }
                    SharedPreferenceUtil.setBindWarnPopupTime(act, System.currentTimeMillis());
                    DialogManager.getInstance().addDialog(bindDialog);
                }
                SharedPreferenceUtil.putShowRealnameDialog(act, false);
                OnlineLogUtils.startPollingService(act);
                // The game hears of success only after the bind prompt is queued and polling has
                // started.
                callback.onSuccess(data);
            }

            @Override
            public void onFail(MrError data) {
                new MrLoginDialog(act, this).show();
            }
        };

        if (TextUtils.isEmpty(lastUserToken)) {
            new MrLoginDialog(act, mrCallback).show();
        } else {
            String userName = SharedPreferenceUtil.getUsername(act);
            DialogUtil.showLoginLoadingDialog(act, userName, mrCallback);
            // The game's callback: LoginCheckCallback does the success steps for this path itself.
            Runnable runnable = new DismissLoginDialogRunnable(this, act, callback);
            // The no-argument Handler binds to the calling thread's Looper, so loginWithUI must be
            // called on a thread with one, such as the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(runnable, 3000);
        }
    }

    public void handleUpdate(Activity act, MrCallback<Boolean> callback) {
        // The update decision reaches the callback through the presenter.
        MrIsForceUpdatePresenter presenter = new MrIsForceUpdatePresenter(act, callback);
        presenter.doIsneedUpdate();
    }

    /**
     * 游戏方提供试玩入口
     */
    public void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback) {
        MrLogger.d("loginByGuest() is called in the thread = " + Thread.currentThread().getId());
        // Guest login goes through GuestLoginHandler and skips the token and dialog steps of
        // loginWithUI.
        GuestLoginHandler.doGuestLogin(activity, callback);
    }

    /**
     * 绑定手机
     *
     * @param activity
     * @param callback
     */
    public void bindPhone(Activity activity, MrCallback<ResponseBindData> callback) {
        MrLogger.d("bindPhone() is called in the thread = " + Thread.currentThread().getId());
        // The bind dialog owns the flow and reports to the callback.
        new MrBindDialog(activity, callback).show();
    }

    /**
     * 通过手机切换用户id
     *
     * @param activity
     */
    public void switchUidByPhone(final Activity activity, MrCallback<ResponseLoginData> callback) {
        MrLogger.d("switchUidByPhone() is called in the thread = " + Thread.currentThread().getId());
        // Switching accounts by phone runs entirely inside MrSwitchByPhoneDialog, which reports to
        // the callback.
        new MrSwitchByPhoneDialog(activity, callback).show();
    }

    /**
     * 查询uid
     *
     * @param activity
     * @param callback
     */
    private void queryUidByTPUid(Activity activity, String tpUid, String tpFrom, MrCallback<ResponseQueryUserInfoData> callback) {
        MrLogger.d("queryUidByTPUid() is called in the thread = " + Thread.currentThread().getId());
        // The lookup by third-party uid and source is delegated to QueryUserInfoHandler.
        QueryUserInfoHandler.doQueryUserInfo(activity, tpUid, tpFrom, callback);
    }

    /**
     * 退出登陆
     *
     * @param context
     * @param callback
     */
    public void logOut(Context context, MrCallback<Void> callback) {
        MrLogger.d("logOut() is called in the thread = " + Thread.currentThread().getId());
        // With the token cleared, the next loginWithUI shows the login dialog instead of the token
        // path.
        MrLoginTokenUtil.clearToken(context);
        OnlineLogUtils.stopPollingService(context);
        // The game's callback runs before the cached role is cleared.
        callback.onSuccess(null);
        DataCacheHandler.setLoginRoleInfo(null);   //切换账号时清空角色信息
    }

    /**
     * 注册游戏用户logOut回调
     *
     * @param context
     * @param callback
     */
    public void registerLogout(Context context, MrCallback<Void> callback) {
        MrLogger.d("setLogoutListener() is called");
        // The listener is only stored here; logOut reports to the callback passed to it.
        DataCacheHandler.setLogoutListener(callback);
    }

    /**
     * 支付接口
     *
     * @param act
     */
    public void pay(final Activity act, final MrPayEntity mrPayEnatity, final MrCallback<Void> mrCallback) {
        MrLogger.d("pay() is called in the thread = " + Thread.currentThread().getId() );
        // An invalid entity is only logged; the callback is never called.
        if (!mrPayEnatity.isValid()) {
            MrLogger.e("mrPayEntity is not valid");
            return;
        }
        // getMrPlatform must return non-null, since equals is called on its result.
        if (MetadataHelper.getMrPlatform(act).equals("tencent")) {
            /* paystatus为1时先展示加载动画，再弹出支付框 */
            if (mrPayEnatity.getPaystatus() != 1) {
                MrPayWebViewDialog webViewDialog = new MrPayWebViewDialog(act, mrPayEnatity, mrCallback);
                webViewDialog.show();
            } else {
                MrGifViewUtil.showTencentPayLoading(act);
                // A one-shot Timer: run cancels it, and the dialog is built through runOnUiThread
                // because TimerTask runs on the Timer's own thread.
                final Timer timer = new Timer();
                //延迟2.5秒后在UI线程弹出支付框
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        act.runOnUiThread(new Runnable() {
                            public void run() {
                                MrYsdkPayDialog mrYsdkPayDialog = new MrYsdkPayDialog(act, mrPayEnatity, mrCallback);
                                mrYsdkPayDialog.show();
                            }
                        });
                    }
                }, 2500);
            }
        } else {
            // Every other platform always uses the web-view pay dialog.
            MrPayWebViewDialog webViewDialog = new MrPayWebViewDialog(act, mrPayEnatity, mrCallback);
            webViewDialog.show();
        }
    }

    /**
     * 角色信息提交接口
     *
     * @param act
     * @param entity
     */
    public void sendRoleData(Activity act, MrRoleEntity entity) {
        // An empty type is logged and the role is neither cached, stored nor sent.
        if (TextUtils.isEmpty(entity.getType())) {
            MrLogger.e("MrSDK sendRoleData type is null");
            return;
        }
        // Any type other than "update", in any case, shows the floating window and sets the stored
        // user id; "Update" skips both.
        if (!"update".equalsIgnoreCase(entity.getType())) {
            showFloatingWindow(act);
            entity.setUserid(SharedPreferenceUtil.getUserId(act));
        }
        DataCacheHandler.setLoginRoleInfo(entity);

        MrUserInfoDbHelper userDb = new MrUserInfoDbHelper(act);
        // Status "1" is the value reSendFailHttpRequest selects, so this role is re-sent by a
        // timer task if it is still "1" later.
        entity.setStatus("1");
        userDb.insertRoleEntity(entity);
        sendRoleInfoData(act, entity);
    }

    public void showFloatingWindow(Activity act) {
        MrLogger.d("MrSDK showFloatingWindow");
        // The small window is created only when the float-open flag is set, but the VIP icon is
        // made visible either way.
        if (DataCacheHandler.isFloatOpen()) {
            FloatingWindowManager.uiThreadCreateSmallWindow(act);
        }
        FloatingWindowManager.setVipIconVisible(true);
    }

    /**
     * 角色信息请求
     *
     * @param act
     * @param entity
     */
    private void sendRoleInfoData(Activity act, MrRoleEntity entity) {
        MrRoleInfoPresent mrRoleInfoPresent = new MrRoleInfoPresent();
        RequestRoleData requestRoleData = new RequestRoleData(act, entity);
        MrRoleInfoModel mrRoleInfoModel = new MrRoleInfoModel(mrRoleInfoPresent, requestRoleData, act, entity);
        mrRoleInfoModel.executeTask();
    }

    /**
     * 删除悬浮窗
     *
     * @param activity
     */
    public void removeSmallWindow(Activity activity) {
        FloatingWindowManager.removeSmallWindow(activity);
    }

    /**
     * 设置悬浮窗入始位置
     *
     * @param x
     * @param y
     */
    public void setFloatInitXY(int x, int y) {
        // Stored in static MrConstants fields shared by the whole process.
        MrConstants.floatInitX = x;
        MrConstants.floatInitY = y;
    }

    /**
     * 设置服务器域名列表
     *
     * @param activity
     */
    public void setServerDomains(Activity activity) {
        String domains = DataCacheHandler.getDomains();
        // Replaces the empty domain list set during init with the cached domains.
        HttpDomainManager.getInstance().setDomainList(activity, domains);
    }

    /**
     * 重新尝试发送未成功的接口请求
     */
    public void reSendFailHttpRequest(Activity activity) {
        // Each failed-request flag is checked on its own, so activation and activation-login tasks
        // can both start.
        if (SharedPreferenceUtil.isActivateFail(activity)) {
            TimerManager.getInstance().startActiveTask(activity);
        }
        if (SharedPreferenceUtil.isActivateLoginFail(activity)) {
            TimerManager.getInstance().startActiveLoginTask(activity);
        }
        MrUserInfoDbHelper userDb = new MrUserInfoDbHelper(activity);
        List<MrRoleEntity> roles = userDb.getUserRoleListByStatus("1");
        // Every role still at status "1" gets its own send task; a null or empty list starts none.
        if (roles != null && roles.size() > 0) {
            for (int i = 0; i < roles.size(); i++) {
                MrRoleEntity entity = roles.get(i);
                TimerManager.getInstance().startSendRoleTask(activity, entity);
            }
        }
    }

    /**
     * 移除Timer
     */
    public void removeTimer() {
        // Stops all three kinds of task that reSendFailHttpRequest can start.
        TimerManager.getInstance().stopActiveTask();
        TimerManager.getInstance().stopActiveLoginTask();
        TimerManager.getInstance().stopSendRoleTask();
    }

    public void showMrPrivacyAgreementDialog(final Activity activity, MrPrivacyListener privacyListener) {
        MrPrivacyAgreementDialog privacyAgreementDialog = new MrPrivacyAgreementDialog(activity, privacyListener);
        // The dialog is queued and the DialogManager queue shown straight away, rather than
        // calling show on the dialog itself.
        DialogManager.getInstance().addDialog(privacyAgreementDialog);
        DialogManager.getInstance().showDialogs();
    }
}
