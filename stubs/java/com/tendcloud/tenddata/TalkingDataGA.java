/*
 * Stand-in for TalkingData's game-analytics SDK (com.tendcloud.tenddata.TalkingDataGA, a vendor
 * jar). It records each call with the values it received through android.util.Log (tag
 * "TalkingDataGA"); an event map is written with its keys sorted.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Only logs, unlike TalkingData's SDK, which uploads events; keys are sorted only for the log
 * line.
 */
public class TalkingDataGA {
    static final String TAG = "TalkingDataGA";

    public static void init(Context context, String appId, String channelId) {
        Log.i(TAG, "init " + appId + ", " + channelId);
    }

    public static void onEvent(String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        Log.i(TAG, "onEvent " + eventId + ", " + new TreeMap<String, Object>(eventData));
    }
}
