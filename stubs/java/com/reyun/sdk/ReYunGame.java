/*
 * Stand-in for Reyun's game-analytics SDK (com.reyun.sdk.ReYunGame, a vendor jar). It records each
 * call with the values it received through android.util.Log (tag "ReYunGame").
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Only logs each call, whereas the real SDK sends these events to Reyun's analytics servers.
 */
public class ReYunGame {
    private static final String TAG = "ReYunGame";

    public enum Gender { UNKNOWN }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + ", " + channelId);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }

    public static void setRegisterWithAccountID(String accountId, String userName, Gender gender, String age,
            String serverId, String userType) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId + ", " + userName + ", " + gender + ", " + age + ", "
                + serverId + ", " + userType);
    }

    public static void setLoginWithAccountID(String accountId, int loginResult, String serverId, String userType,
            Gender gender, String age) {
        Log.i(TAG, "setLoginWithAccountID " + accountId + ", " + loginResult + ", " + serverId + ", " + userType + ", "
                + gender + ", " + age);
    }
}
