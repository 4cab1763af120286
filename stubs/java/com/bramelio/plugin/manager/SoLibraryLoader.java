/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * the loader of its native part. The stand-in's work is all in Java, so there is no library to
 * load and loading succeeds.
 */
package com.bramelio.plugin.manager;

public class SoLibraryLoader {
    private static boolean loaded;

    public static void load() {
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
