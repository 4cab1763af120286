package com.telbeno.sdk.utils.permissions;

import java.util.List;

/**
 * 权限申请结果. On a partial grant both are called.
 */
public interface OnPermission {
    /** Some or all were granted; all tells which. */
    void hasPermission(List<String> granted, boolean all);

    /** Some were denied; never is true when one of them was denied for good. */
    void noPermission(List<String> denied, boolean never);
}
