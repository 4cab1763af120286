/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * the route of results back to the merchant; a failure is recorded through android.util.Log (tag
 * "bramelio").
 */
package com.bramelio.plugin.manager.route;

import android.util.Log;

public class MerchantRouteManager {
    private static final MerchantRouteManager instance = new MerchantRouteManager();

    public static MerchantRouteManager getInstance() {
        return instance;
    }

    public void callMerchantFail(String code, String msg) {
        Log.w("bramelio", "callMerchantFail " + code + " " + msg);
    }
}
