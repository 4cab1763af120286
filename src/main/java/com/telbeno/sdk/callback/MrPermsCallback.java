/*
 * Two outcomes of a permission request, both without arguments.
 */
package com.telbeno.sdk.callback;

/**
 * 权限申请结果回调
 */
public interface MrPermsCallback {
    void onPermissions();

    void onNoPermissions();
}
