/*
 * Stand-in for the 3733 channel SDK (com.c3733.sdk, a vendor AAR): told when the player signs out
 * in the channel's own UI.
 */
package com.c3733.sdk.listener;

public interface OnLogoutNotifyListener {
    void onLogout();
}
