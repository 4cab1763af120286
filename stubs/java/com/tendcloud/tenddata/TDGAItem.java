/*
 * Stand-in for TalkingData's virtual-item events (com.tendcloud.tenddata.TDGAItem, a vendor jar).
 * Each call records the values it received through android.util.Log (tag "TalkingDataGA").
 */
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Only logs, unlike TalkingData's SDK, which uploads these events.
 */
public class TDGAItem {
    public static void onPurchase(String item, int number, double price) {
        Log.i(TalkingDataGA.TAG, "onPurchase " + item + ", " + number + ", " + price);
    }

    public static void onUse(String item, int number) {
        Log.i(TalkingDataGA.TAG, "onUse " + item + ", " + number);
    }
}
