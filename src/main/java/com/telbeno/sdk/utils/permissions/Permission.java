/*
 * Maps the group names shown to users onto the Android permissions each group covers.
 */
package com.telbeno.sdk.utils.permissions;

import android.Manifest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 权限组: the name shown to the user and the permissions it holds.
 */
public class Permission {
    /**
     * Because this is a LinkedHashMap, iteration follows the order of the puts below: 存储, 电话, 相机,
     * 位置.
     */
    public static Map<String, String[]> permissionMap = new LinkedHashMap<>();

    static {
        permissionMap.put("存储", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
        permissionMap.put("电话", new String[]{Manifest.permission.READ_PHONE_STATE});
        permissionMap.put("相机", new String[]{Manifest.permission.CAMERA});
        permissionMap.put("位置", new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION});
    }
}
