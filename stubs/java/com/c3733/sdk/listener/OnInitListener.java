/*
 * Stand-in for the 3733 channel SDK (com.c3733.sdk, a vendor AAR): init result listener.
 */
package com.c3733.sdk.listener;

public interface OnInitListener {
    void initSuccess();

    void initFailure(String msg);
}
