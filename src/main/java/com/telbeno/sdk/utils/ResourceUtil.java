/*
 * Looks up resource ids by name in the host app's package, so SDK layouts and views are found as
 * named resources rather than through R fields.
 */
package com.telbeno.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResourceUtil {

    public static int getLayoutIdentifier(Context context, String name) {
        // getIdentifier returns 0 when no resource has that name.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIdIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * The string's text, or "" when there is no string of that name.
     */
    public static String findStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // An id of 0 means there is no such string, so "" is returned instead of calling
        // getString.
        return id == 0 ? "" : context.getString(id);
    }
}
