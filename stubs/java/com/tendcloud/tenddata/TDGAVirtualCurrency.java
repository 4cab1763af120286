/*
 * Stand-in for TalkingData's charge events (com.tendcloud.tenddata.TDGAVirtualCurrency, a vendor
 * jar). Each call records the values it received through android.util.Log (tag "TalkingDataGA").
 */
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Only logs each charge, unlike TalkingData's SDK, which uploads them to its servers.
 */
public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
            double virtualCurrencyAmount, String paymentType) {
        Log.i(TalkingDataGA.TAG, "onChargeRequest " + orderId + ", " + iapId + ", " + currencyAmount + ", "
                + currencyType + ", " + virtualCurrencyAmount + ", " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        Log.i(TalkingDataGA.TAG, "onChargeSuccess " + orderId);
    }
}
