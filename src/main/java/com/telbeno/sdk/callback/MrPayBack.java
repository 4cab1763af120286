/*
 * A single call with no arguments, so it carries no pay data.
 */
package com.telbeno.sdk.callback;

/**
 * 支付完成后直接压后台时的回调
 */
public interface MrPayBack {
    void onPayBack();
}
