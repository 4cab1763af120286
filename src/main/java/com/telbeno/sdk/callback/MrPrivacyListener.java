/*
 * One call without arguments; there is no call for a refusal.
 */
package com.telbeno.sdk.callback;

/**
 * 隐私协议同意回调
 */
public interface MrPrivacyListener {
    void agreeProtocol();
}
