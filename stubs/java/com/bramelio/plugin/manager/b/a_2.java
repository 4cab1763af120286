/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * the loader of its native part. The stand-in's work is all in Java, so there is no library to
 * load and loading succeeds.
 */
package com.bramelio.plugin.manager.b;

public class a_2 {
    private static boolean loaded;

    public static void x() {
        loaded = true;
    }

    public static boolean y() {
        return loaded;
    }
}
