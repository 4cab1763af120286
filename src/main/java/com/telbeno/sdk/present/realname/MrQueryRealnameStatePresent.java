/*
 * After a delay, checks on the main thread whether the user has passed real-name verification and
 * shows the attached MrRealNameDialog when not. The dialog comes from attachDialog(), which must
 * be called before the delay ends; otherwise the query still runs but nothing is shown.
 */
package com.telbeno.sdk.present.realname;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.dialog.MrRealNameDialog;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.model.login.MrLoginModel;
import com.telbeno.sdk.utils.MrLogger;

import org.json.JSONObject;

/**
 * 查询实名状态，未实名时弹出实名认证框
 */
public class MrQueryRealnameStatePresent {
    /** 回复里 state 为 1 表示已实名 */
    private static final int STATE_VERIFIED = 1;

    private Activity mAct;
    private MrRealNameDialog mDialog;

    public MrQueryRealnameStatePresent(Activity act) {
        mAct = act;
    }

    public void attachDialog(MrRealNameDialog dialog) {
        mDialog = dialog;
    }

    /**
     * @param delay    延迟多少毫秒再查询
     * @param uid      用户 id
     * @param username 用户名
     */
    public void doQueryRealnameState(int delay, final String uid, final String username) {
        // The delay is in milliseconds, and the delayed check starts on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // For an Activity that is closing, no request is sent and nothing is shown.
                if (mAct.isFinishing()) {
                    return;
                }
                MrLoginModel.request(mAct, MrConstants.QUERY_REALNAME_STATE_URL, new MrCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Starts empty so a reply without a data object reads state 0 and counts
                        // as not verified, which shows the dialog.
                        JSONObject data = new JSONObject();
                        try {
                            data = new JSONObject(response).getJSONObject(MrConstants._DATA);
                        } catch (Exception e) {
                            MrLogger.e("MrQueryRealnameStatePresent parse error:" + e.getMessage());
                        }
                        if (data.optInt(MrConstants._STATE) != STATE_VERIFIED && mDialog != null) {
                            mDialog.show();
                        }
                    }

                    @Override
                    public void onFail(MrError error) {
                        // A failed query only logs, and the dialog stays hidden.
                        MrLogger.e("MrQueryRealnameStatePresent query fail:" + error);
                    }
                }, MrConstants._UID, uid, MrConstants._USERNAME, username);
            }
        }, delay);
    }
}
