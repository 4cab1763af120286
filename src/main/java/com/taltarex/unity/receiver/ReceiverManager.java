/*
 * Keeps one battery receiver and one connectivity receiver in static fields, registered on a
 * single activity. RegisterReceivers creates fresh receivers, records the activity and registers
 * both. UnregisterReceivers undoes this only for that same activity, then clears the fields.
 * Battery broadcasts write a percentage into the shared DeviceState, and real connectivity changes
 * call AndroidPluginCallback.OnNetworkChanged.
 */
package com.taltarex.unity.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.taltarex.unity.model.DeviceState;
import com.taltarex.unity.plugin.AndroidPluginCallback;
import com.taltarex.unity.util.Logger;

/**
 * Battery and network receivers, registered in onResume and unregistered in onPause.
 */
public class ReceiverManager {
    private static Activity registeredActivity;
    private static BroadcastReceiver batteryReceiver;
    private static BroadcastReceiver networkReceiver;

    public static void RegisterReceivers(Activity activity) {
        try {
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // 电量百分比: level out of scale, e.g. 40 of 100 gives 40.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    // A missing level (-1) or a zero scale leaves batteryLevel untouched. Integer
                    // division truncates: level 128 of scale 255 gives 12800 / 255 = 50.
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    if (level >= 0 && scale > 0) {
                        DeviceState.GetCurrentState().batteryLevel = level * 100 / scale;
                    }
                }
            };
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The sticky broadcast replayed on each register is the old state, not a change.
                    if (!isInitialStickyBroadcast()) {
                        AndroidPluginCallback.OnNetworkChanged();
                    }
                }
            };
            // The activity is recorded before registering, so even if a registration throws,
            // UnregisterReceivers for this activity still runs and logs what it cannot undo.
            registeredActivity = activity;
            // The battery broadcast is sticky: registering delivers the current level at once.
            activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            activity.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Throwable e) {
            Logger.Error("ReceiverManager.RegisterReceivers " + e.toString());
        }
    }

    public static void UnregisterReceivers(Activity activity) {
        // Calls with null, or with any activity other than the recorded one, return without
        // touching the receivers.
        if (activity == null || activity != registeredActivity) {
            return;
        }
        registeredActivity = null;
        // Each unregister has its own try, so a failure on the battery receiver does not skip the
        // network receiver.
        try {
            activity.unregisterReceiver(batteryReceiver);
        } catch (Throwable e) {
            Logger.Error("ReceiverManager.UnregisterReceivers " + e.toString());
        }
        try {
            activity.unregisterReceiver(networkReceiver);
        } catch (Throwable e) {
            Logger.Error("ReceiverManager.UnregisterReceivers " + e.toString());
        }
        batteryReceiver = null;
        networkReceiver = null;
    }
}
