/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * its pay activity. It takes the request (extra "PRE_SIGN_STR"), takes no payment and answers
 * unpaid: the order is logged as unpaid (tag "bramelio"), the result is RESULT_CANCELED and the
 * activity finishes.
 */
package com.bramelio.plugin.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.route.dto.RequestParams;

public class PayMethodActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestParams params = (RequestParams) getIntent().getSerializableExtra("PRE_SIGN_STR");
        LogUtils.w("未支付 " + (params == null ? null : params.mhtOrderNo + " " + params.mhtOrderAmt));
        setResult(RESULT_CANCELED);
        finish();
    }
}
