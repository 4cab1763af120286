/*
 * Reads Android system properties by loading android.os.SystemProperties through the context's
 * class loader and calling its static get or getInt by reflection. Each call repeats the lookup.
 * Any exception along the way, such as a missing class or method or a failed invoke, is caught and
 * turned into a fallback result.
 */
package com.taltarex.unity.util;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertiesProxy {

    public static String Get(Context context, String key) {
        try {
            ClassLoader cl = context.getClassLoader();
            final Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            final Class[] paramTypes = {String.class};
            final Method get = SystemProperties.getMethod("get", paramTypes);
            //参数
            final Object[] params = {new String(key)};
            // The method is static, so Method.invoke ignores the receiver argument passed here.
            return (String) get.invoke(SystemProperties, params);
        } catch (Exception e) {
            // Null means the lookup itself failed.
            return null;
        }
    }

    public static int GetInt(Context context, String key, int default_value) {
        try {
            ClassLoader cl = context.getClassLoader();
            final Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            final Class[] paramTypes = {String.class, int.class};
            final Method get = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            final Object[] params = {new String(key), new Integer(default_value)};
            return (Integer) get.invoke(SystemProperties, params);
        } catch (Exception e) {
            // The caller's default also covers reflection failures, not just an unset property.
            return default_value;
        }
    }
}
