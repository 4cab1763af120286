/*
 * Stand-in for the 3733 channel SDK (com.c3733.sdk, a vendor AAR): login result listener.
 */
package com.c3733.sdk.listener;

public interface OnLoginListener {
    void loginSuccess(LoginCallback loginCallback);

    void loginError(String msg);

    void loginCancel();
}
