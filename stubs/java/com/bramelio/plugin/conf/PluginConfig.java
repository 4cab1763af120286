/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * the context the plugin works in.
 */
package com.bramelio.plugin.conf;

import android.content.Context;

public class PluginConfig {
    public static Context context;
}
