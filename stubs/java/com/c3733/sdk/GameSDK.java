/*
 * Stand-in for the 3733 channel's sign-in and billing SDK (com.c3733.sdk.GameSDK, a vendor AAR).
 * Init succeeds. Login signs in a local channel account derived from the device (ANDROID_ID).
 * Pay opens the channel's cashier, which answers CASHIER_TIME ms later on the main thread: unpaid,
 * unless a test's own call (markPaid) has paid that order in the meantime. Each call is logged
 * with its values under the tag "C3733SDK".
 */
package com.c3733.sdk;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.c3733.sdk.listener.LoginCallback;
import com.c3733.sdk.listener.OnInitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnLogoutNotifyListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.listener.PaymentInfo;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.params.RoleInfo;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class GameSDK {
    private static final String TAG = "C3733SDK";
    /** How long the cashier stays open before it answers. */
    public static final long CASHIER_TIME = 500;
    private static GameSDK sdk;

    private final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());
    private OnLogoutNotifyListener logoutListener;
    private String memId;

    public static synchronized GameSDK defaultSDK() {
        if (sdk == null) {
            sdk = new GameSDK();
        }
        return sdk;
    }

    public void init(Activity activity, OnInitListener listener) {
        Log.d(TAG, "init " + activity.getPackageName());
        listener.initSuccess();
    }

    public void registerOnLogoutNotifyListener(OnLogoutNotifyListener listener) {
        Log.d(TAG, "registerOnLogoutNotifyListener " + listener);
        logoutListener = listener;
    }

    /** The channel account is derived from the device: the same device signs in the same member. */
    public void login(Activity activity, OnLoginListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (device == null) {
            device = Build.FINGERPRINT;
        }
        memId = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString()
                .replace("-", "").substring(0, 16);
        Log.d(TAG, "login mem_id=" + memId);
        listener.loginSuccess(new LoginCallback(memId));
    }

    public void logout() {
        Log.d(TAG, "logout mem_id=" + memId);
        memId = null;
    }

    /** Ends the channel session (the game passes no listener). */
    public void exit(Activity activity, OnLogoutNotifyListener listener) {
        Log.d(TAG, "exit mem_id=" + memId);
        memId = null;
    }

    public void pay(Activity activity, final PayParams params, final OnPaymentListener listener) {
        Log.d(TAG, "pay " + params);
        if (memId == null) {
            listener.payError("未登录");
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (paidOrders.remove(params.cno)) {
                    Log.d(TAG, "paid " + params.cno);
                    listener.paySuccess(new PaymentInfo(params.price, "支付成功"));
                } else {
                    Log.d(TAG, "unpaid " + params.cno);
                    listener.payError("订单未支付");
                }
            }
        }, CASHIER_TIME);
    }

    public void submitRoleInfo(RoleInfo roleInfo) {
        Log.d(TAG, "submitRoleInfo " + roleInfo);
    }

    /** A test's own call: the player pays this order in the open cashier. */
    public void markPaid(String cno) {
        paidOrders.add(cno);
    }

    /** A test's own call: the player signs out in the channel's own UI. */
    public void signOutInChannel() {
        Log.d(TAG, "signOutInChannel mem_id=" + memId);
        memId = null;
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }
}
