/*
 * Stand-in for the 3733 channel SDK (com.c3733.sdk, a vendor AAR): the signed-in channel account.
 */
package com.c3733.sdk.listener;

public class LoginCallback {
    public String mem_id;

    public LoginCallback(String memId) {
        this.mem_id = memId;
    }

    @Override
    public String toString() {
        return "LoginCallback{mem_id=" + mem_id + "}";
    }
}
