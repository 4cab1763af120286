/*
 * Connects the 3733 GameSDK to the SdkApi interface. init starts the SDK on the UI thread and
 * registers a logout listener that forwards to the shared logout callback. A 3733 login is not
 * returned directly: its mem_id is passed to CommonMrSdk.thirdLogin, and the backend result comes
 * back through Game3733ThirdlyLoginCallback. pay combines the order data that CommonMrSdk already
 * holds with the pay entity. Most lifecycle hooks do nothing; only onDestroy calls the SDK's exit.
 */
package com.telbeno.game3733;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telbeno.common.CommonMrSdk;
import com.telbeno.common.api.SdkApi;
import com.telbeno.common.entity.pojo.TencentLoginInfo;
import com.telbeno.common.entity.response.ThirdResponseLoginData;
import com.telbeno.common.entity.response.ThirdResponsePayData;
import com.telbeno.common.present.login.MrThirdLoginPresent;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseBindData;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.telbeno.sdk.handler.DataCacheHandler;
import com.telbeno.sdk.utils.MrLogger;
import com.c3733.sdk.GameSDK;
import com.c3733.sdk.listener.LoginCallback;
import com.c3733.sdk.listener.OnInitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnLogoutNotifyListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.listener.PaymentInfo;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.params.RoleInfo;

public class Game3733Sdk implements SdkApi {

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void init(final Activity activity, MrInitEntity initEntity, final MrCallback<Void> mrCallback) {
        // Runs the SDK init and listener registration on the main thread whichever thread called
        // init.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDK.defaultSDK().init(activity, new OnInitListener() {
                    @Override
                    public void initSuccess() {
                        MrLogger.d("game3733初始化成功");
                        // The result type is Void, so success carries null.
                        mrCallback.onSuccess(null);
                    }

                    @Override
                    public void initFailure(String s) {
                        MrLogger.d("game3733初始化失败：" + s);
                        mrCallback.onFail(new MrError(-1, "game3733 初始化失败:" + s));
                    }
                });

                // This is registered on every init call, inside the same runnable as init.
                GameSDK.defaultSDK().registerOnLogoutNotifyListener(new OnLogoutNotifyListener() {
                    @Override
                    public void onLogout() {
                        MrLogger.d("onLogout is called");
                        callLogout();
                    }
                });
            }
        });

    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public boolean hasExitGameDiaolg() {
        return false;
    }

    @Override
    public void showExitGameDialog(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        MrLogger.d("game3733 onDestroy is called");
        // Passes no listener, so no exit result is reported.
        GameSDK.defaultSDK().exit(activity, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void loginWithUI(final Activity activity, final MrCallback<ResponseLoginData> mrCallback) {
        GameSDK.defaultSDK().login(activity, new OnLoginListener() {
            @Override
            public void loginSuccess(LoginCallback loginCallback) {
                MrLogger.d("game3733登录成功:" + loginCallback.toString());
                // The open id is the mem_id with a "game3733" prefix, so mem_id "123" becomes
                // "game3733123". This keeps these ids apart from other login types.
                String memId = loginCallback.mem_id;
                TencentLoginInfo tencentLoginInfo = new TencentLoginInfo();
                tencentLoginInfo.setLoginType("game3733");
                tencentLoginInfo.setOpenId("game3733" + memId);

                // The backend login result reaches mrCallback through this wrapper.
                MrThirdLoginPresent mrThirdLoginPresent = new MrThirdLoginPresent(activity, new Game3733ThirdlyLoginCallback(mrCallback));
                CommonMrSdk.getInstance().thirdLogin(activity, mrThirdLoginPresent, tencentLoginInfo);

            }

            @Override
            public void loginError(String s) {
                MrLogger.d("game3733登录失败:" + s);
                // Errors and cancellation both use code -1, so callers can tell them apart only by
                // the message.
                mrCallback.onFail(new MrError(-1, "game3733 登录失败:" + s));
            }

            @Override
            public void loginCancel() {
                MrLogger.d("game3733取消登录");
                mrCallback.onFail(new MrError(-1, "game3733 取消登录"));
            }
        });
    }

    @Override
    public void loginByGuest(final Activity activity, MrCallback<ResponseLoginData> mrCallback) {

    }


    private void callLogout() {
        // Reports success to the callback registered for logout. If none is registered, it only
        // logs.
        CommonMrSdk.CommonLogoutCallback commonLogoutCallback = (CommonMrSdk.CommonLogoutCallback) DataCacheHandler.getLogoutListener();
        if (commonLogoutCallback != null) {
            commonLogoutCallback.getRegCallback().onSuccess(null);
        } else {
            MrLogger.d("未注册注销回调");
        }
    }

    @Override
    public void switchUidByPhone(Activity activity, final MrCallback<ResponseLoginData> mrCallback) {
    }

    @Override
    public void bindPhone(Activity activity, final MrCallback<ResponseBindData> mrCallback) {
    }

    @Override
    public void logOut(Context context, MrCallback<Void> mrCallback) {
        // Success is reported as soon as logout() returns, without waiting for any confirmation
        // from the SDK.
        GameSDK.defaultSDK().logout();
        mrCallback.onSuccess(null);
    }

    @Override
    public void registerLogout(Context context, final MrCallback<Void> mrCallback) {
    }

    @Override
    public void pay(final Activity activity, MrPayEntity mrPayEntity, final MrCallback<Void> mrCallback) {
        // Requires that CommonMrSdk already holds this order's pay data (price, product name,
        // cno).
        ThirdResponsePayData thirdResponsePayData = CommonMrSdk.getInstance().getThirdResponsePayData();
        MrLogger.d("game3733..开始支付...");
        PayParams payParams;
        // The price is parsed as a double, so "6.00" becomes 6.0 and a non-numeric price throws
        // NumberFormatException. An empty or null description falls back to the product name.
        payParams = new PayParams( mrPayEntity.getRoleid(), Double.parseDouble(thirdResponsePayData.getPrice()),mrPayEntity.getServerid(),thirdResponsePayData.getProductName(),TextUtils.isEmpty(mrPayEntity.getProductDesc())?thirdResponsePayData.getProductName():mrPayEntity.getProductDesc(),thirdResponsePayData.getCno());
        GameSDK.defaultSDK().pay(activity, payParams, new OnPaymentListener() {
            @Override
            public void paySuccess(PaymentInfo paymentInfo) {
                MrLogger.d("game3733支付成功,amount:" + paymentInfo.amount + "msg:" + paymentInfo.msg);
                mrCallback.onSuccess(null);
            }

            @Override
            public void payError(String s) {
                MrLogger.d("game3733支付失败:" + s);
                mrCallback.onFail(new MrError(-1, "game3733 支付失败:" + s));
            }

            @Override
            public void payCancel() {
                MrLogger.d("game3733取消支付");
                mrCallback.onFail(new MrError(-1, "game3733 取消支付"));
            }
        });
    }

    @Override
    public void sendRoleData(Activity activity, MrRoleEntity readyData) {
        // An unparsable or null level, such as "abc", is logged and sent as 0.
        int roleLevel=0;
        try {
            roleLevel=Integer.parseInt(readyData.getRoleLevel());
        } catch (Exception e) {
            MrLogger.e("initRoleInfo roleLevel error"+e.getMessage());
        }
        // The timestamp is in seconds, from currentTimeMillis()/1000.
        GameSDK.defaultSDK().submitRoleInfo(new RoleInfo(readyData.getRoleid(),readyData.getRoleName(),readyData.getServerId(),readyData.getServerName(),roleLevel,System.currentTimeMillis()/1000L));
    }

    /**
     * Passes the ThirdResponseLoginData straight to the ResponseLoginData callback, so a null
     * callback makes both results a no-op.
     */
    class Game3733ThirdlyLoginCallback implements MrCallback<ThirdResponseLoginData> {

        private MrCallback<ResponseLoginData> _loginCallback;

        public Game3733ThirdlyLoginCallback(MrCallback<ResponseLoginData> loginCallback) {
            this._loginCallback = loginCallback;
        }

        @Override
        public void onSuccess(ThirdResponseLoginData t) {
            if (_loginCallback != null) {
                _loginCallback.onSuccess(t);
            }
        }

        @Override
        public void onFail(MrError error) {
            if (_loginCallback != null) {
                _loginCallback.onFail(error);
            }
        }
    }
}
