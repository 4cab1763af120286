/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * a helper PayApi creates before reading the device (it holds nothing).
 */
package com.bramelio.plugin.b.c;

public class a_2 {
}
