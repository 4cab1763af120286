/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * the client types.
 */
package com.bramelio.plugin.device;

public enum ClientType {
    ANDROID
}
