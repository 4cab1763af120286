/*
 * Stand-in for TalkingData's mission events (com.tendcloud.tenddata.TDGAMission, a vendor jar).
 * Each call records the values it received through android.util.Log (tag "TalkingDataGA").
 */
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Only logs, unlike TalkingData's SDK, which uploads these mission events.
 */
public class TDGAMission {
    public static void onBegin(String missionId) {
        Log.i(TalkingDataGA.TAG, "onBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i(TalkingDataGA.TAG, "onCompleted " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        Log.i(TalkingDataGA.TAG, "onFailed " + missionId + ", " + cause);
    }
}
