/*
 * Reads the <meta-data> values the host app puts in its manifest, using PackageManager with
 * GET_META_DATA. getMetadataByName does the lookup and turns any stored value into text. The other
 * methods read fixed Mr_ keys: one falls back to a default platform name, and the flag methods
 * count only the text "1" as true.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * AndroidManifest meta-data 读取
 */
public class MetadataHelper {

    /**
     * The value as text (numbers arrive as Integer), or null when the key is absent.
     */
    public static String getMetadataByName(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(name) == null) {
                return null;
            }
            // String.valueOf on the stored object means a manifest integer 1 comes back as "1",
            // which is what the flag methods compare against.
            return String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            // After logging, a failed package lookup is treated the same as an absent key.
            MrLogger.e("MetadataHelper " + name + ":" + e.getMessage());
            return null;
        }
    }

    /**
     * Never null or empty: "mrgame" when Mr_PLATFORM is missing.
     */
    public static String getMrPlatform(Context context) {
        String platform = getMetadataByName(context, "Mr_PLATFORM");
        return TextUtils.isEmpty(platform) ? "mrgame" : platform;
    }

    public static String getMrGameId(Context context) {
        return getMetadataByName(context, "Mr_GAME_ID");
    }

    public static boolean isCloseSplashDialog(Context context) {
        // Only "1" turns a flag on. A manifest boolean true arrives as "true" and gives false, as
        // do "0" and a missing key.
        return "1".equals(getMetadataByName(context, "Mr_CLOSE_SPLASH"));
    }

    public static boolean isGameBox(Context context) {
        return "1".equals(getMetadataByName(context, "Mr_GAME_BOX"));
    }

    public static boolean isOaidEnable(Context context) {
        return "1".equals(getMetadataByName(context, "Mr_OAID_ENABLE"));
    }
}
