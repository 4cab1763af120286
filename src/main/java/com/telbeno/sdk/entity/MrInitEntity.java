/*
 * Init options: a debug flag, readable through isDebug, and a gift notify URL, which has only a
 * setter here.
 */
package com.telbeno.sdk.entity;

/**
 * 初始化参数
 */
public class MrInitEntity {
    private boolean debug;
    private String giftNotifyUrl;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setGiftNotifyUrl(String giftNotifyUrl) {
        this.giftNotifyUrl = giftNotifyUrl;
    }
}
