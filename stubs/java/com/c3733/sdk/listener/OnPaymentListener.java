/*
 * Stand-in for the 3733 channel SDK (com.c3733.sdk, a vendor AAR): pay result listener.
 */
package com.c3733.sdk.listener;

public interface OnPaymentListener {
    void paySuccess(PaymentInfo paymentInfo);

    void payError(String msg);

    void payCancel();
}
