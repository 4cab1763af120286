/*
 * Polls the platform for the pay orders stored by MrPayOrderDBHandler and reports each outcome to
 * one MrCallback on the UI thread. work() starts a java.util.Timer whose task runs at once and
 * then every POLL_PERIOD ms on the timer's own thread, so the network requests and database reads
 * stay off the UI thread. post() then moves each result onto the UI thread with runOnUiThread.
 * There is one handler per Activity, and setMrCallback() must come before work(), because work()
 * captures the callback that is set at that moment.
 */
package com.telbeno.sdk.handler;

import android.app.Activity;
import android.content.Context;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.NetworkUtil;
import com.telbeno.sdk.view.pxx.MrPXXWebViewLayout;

import org.json.JSONObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 查询支付订单状态: polls the platform for the orders kept in MrPayOrderDBHandler, every
 * POLL_PERIOD ms for at most POLL_TIMES rounds. A paid order is removed and its price goes to the
 * callback on the UI thread; an order still unpaid after the last round stays stored for the next
 * work() and the callback fails.
 */
public class MrPayOrderStatusHandler {
    private static final long POLL_PERIOD = 3000;
    private static final int POLL_TIMES = 5;
    private static MrPayOrderStatusHandler instance;

    private Activity mAct;
    private MrCallback<Integer> mCallback;
    private Timer mTimer;

    private MrPayOrderStatusHandler(Activity act) {
        mAct = act;
    }

    public static synchronized MrPayOrderStatusHandler getInstance(Activity act) {
        // A different Activity gets a new instance, so results posted later run on the newest
        // Activity's UI thread.
        if (instance == null || instance.mAct != act) {
            instance = new MrPayOrderStatusHandler(act);
        }
        return instance;
    }

    public void setMrCallback(MrCallback<Integer> callback) {
        mCallback = callback;
    }

    /**
     * Starts a new poll; one still running stops first.
     */
    public synchronized void work() {
        // Cancelling first keeps at most one timer of this instance running, so two polls never
        // query and delete the same orders at once.
        if (mTimer != null) {
            mTimer.cancel();
        }
        final Timer timer = new Timer();
        // Captured now, so a later setMrCallback() changes only the next work(), not the poll
        // already running.
        final MrCallback<Integer> callback = mCallback;
        final MrPayOrderDBHandler db = new MrPayOrderDBHandler(mAct);
        mTimer = timer;
        timer.schedule(new TimerTask() {
            // Counts the rounds of this timer only; each work() starts again at 0.
            private int times;

            @Override
            public void run() {
                times++;
                List<MrPayOrderDBHandler.PayOrderEntity> orders = db.getPayOrders();
                for (MrPayOrderDBHandler.PayOrderEntity order : orders) {
                    OrderStateData data = new OrderStateData(
                            NetworkUtil.doRequest(new OrderStateRequest(mAct, order)));
                    // A paid order is deleted before its price is posted, so no later round or
                    // work() reports it twice. A failure with code NULL deletes nothing and leaves
                    // the order for the next round.
                    if (data.isSuccess() && data.isPaid()) {
                        db.deletePayOrder(order.cno);
                        post(callback, data.price, null);
                    } else if (!data.isSuccess() && data.getCode() != MrConstants.RESPONSE_FAIL_CODE.NULL) {
                        // the platform refused the order: it will never be paid
                        db.deletePayOrder(order.cno);
                        post(callback, null, new MrError(data.getCode(), data.getMsg()));
                    }
                }
                // The table is read again, so the timer stops as soon as every order is settled,
                // even before POLL_TIMES. Example: an order that is never paid is queried at 0, 3,
                // 6, 9 and 12 s; after the fifth round the callback fails with -1 and the order
                // stays stored.
                if (db.getPayOrders().isEmpty()) {
                    timer.cancel();
                } else if (times >= POLL_TIMES) {
                    timer.cancel();
                    post(callback, null, new MrError(-1, "订单未支付"));
                }
            }
        }, 0, POLL_PERIOD);
    }

    private void post(final MrCallback<Integer> callback, final Integer price, final MrError error) {
        MrLogger.d("MrPayOrderStatusHandler price:" + price + " error:" + error);
        // With no callback the result is only logged.
        if (callback == null) {
            return;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(price);
                } else {
                    callback.onFail(error);
                }
            }
        });
    }

    /** The order state request of the pay page, sent to QUERY_PAY_ORDER_STATUS. */
    private static class OrderStateRequest extends MrPXXWebViewLayout.OrderResultRequest {
        OrderStateRequest(Context ctx, MrPayOrderDBHandler.PayOrderEntity order) {
            super(ctx, order.uid, order.cno);
        }

        /**
         * Same parameters as the pay page's order result request, sent to a different URL.
         */
        @Override
        public String getRequestUrl() {
            return MrConstants.QUERY_PAY_ORDER_STATUS;
        }
    }

    /** The pay page's order state answer, with the order's price. */
    private static class OrderStateData extends MrPXXWebViewLayout.OrderResultData {
        /**
         * No initializer, so if the superclass constructor calls parseData, the price it sets
         * there is not reset to 0 afterwards.
         */
        private int price;

        OrderStateData(String rawResponse) {
            super(rawResponse);
        }

        @Override
        protected void parseData(JSONObject dataJson) {
            super.parseData(dataJson);
            // A reply without a price key gives 0, so a paid order can report a price of 0.
            price = dataJson.optInt(MrConstants.PRODUCT_PRICE, 0);
        }
    }
}
