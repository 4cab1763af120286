/*
 * Runs a heartbeat on a daemon Timer: the first post goes out immediately and then every 60 s,
 * each through NetworkUtil.doRequest with the stored user id. start and stop are synchronized on
 * the class and share the static timer. start cancels any running timer first, so repeated starts
 * never leave two heartbeats running.
 */
package com.telbeno.sdk.utils;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在线心跳: while logged in, posts HEARTBEAT_URL with the uid every minute.
 */
public class OnlineLogUtils {
    private static final long PERIOD = 60 * 1000;
    private static Timer timer;

    public static synchronized void startPollingService(Context context) {
        stopPollingService(context);
        // The application context is kept instead of the caller's, so the timer thread does not
        // hold on to an activity.
        final Context appContext = context.getApplicationContext();
        timer = new Timer("telbeno-heartbeat", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String response = NetworkUtil.doRequest(new HeartbeatData(appContext));
                MrLogger.d("OnlineLogUtils heartbeat:" + response);
            }
        }, 0, PERIOD);
    }

    public static synchronized void stopPollingService(Context context) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static class HeartbeatData extends RequestData {
        HeartbeatData(Context ctx) {
            super(ctx);
        }

        @Override
        protected MrRequestMap buildRequestParams() {
            MrRequestMap params = super.buildRequestParams();
            // The uid is read again on every tick, so a change of user shows in the next
            // heartbeat; it is "" when none is saved.
            params.put(MrConstants._UID, SharedPreferenceUtil.getUserId(mCtx));
            return params;
        }

        @Override
        public String getRequestUrl() {
            return MrConstants.HEARTBEAT_URL;
        }
    }
}
