/*
 * Keeps one session's state in static fields shared by the whole process: the init answer, the
 * platform's switches, login state, the current role, and the logout and pay listeners. Every
 * method is a plain static read or write with no checks. A value stays until it is set again or
 * the process ends.
 */
package com.telbeno.sdk.handler;

import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.callback.MrPayBack;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrRoleEntity;

/**
 * 内存缓存: the session's state (init answer, login state, role, listeners).
 */
public class DataCacheHandler {
    private static MrInitEntity mrInitEntity;
    /** 服务器域名列表 (JSON array), "" for none */
    private static String domains = "";
    private static boolean loginOpen;
    private static boolean floatOpen;
    private static boolean openQQVip;
    private static boolean userLogin;
    /**
     * Starts empty. setUserid stores whatever it is given, null included.
     */
    private static String userid = "";
    /**
     * Null until a role is set. The setter stores the caller's own object, so later changes to
     * that object show here.
     */
    private static MrRoleEntity loginRoleInfo;
    private static MrCallback<Void> logoutListener;
    private static MrPayBack mrPayBack;

    public static void setMrInitEntity(MrInitEntity entity) {
        mrInitEntity = entity;
    }

    public static String getDomains() {
        return domains;
    }

    public static void setDomains(String domainList) {
        // Null is stored as "", so getDomains never returns null.
        domains = domainList == null ? "" : domainList;
    }

    public static boolean isLoginOpen() {
        return loginOpen;
    }

    public static void setLoginOpen(boolean open) {
        loginOpen = open;
    }

    public static boolean isFloatOpen() {
        return floatOpen;
    }

    public static void setFloatOpen(boolean open) {
        floatOpen = open;
    }

    public static boolean isOpenQQVip() {
        return openQQVip;
    }

    public static void setIsOpenQQVip(boolean open) {
        openQQVip = open;
    }

    public static void setUserid(String uid) {
        userid = uid;
    }

    /**
     * Login state only changes through this call and userLogoutSuccess, and it starts false.
     */
    public static void userLoginSuccess() {
        userLogin = true;
    }

    public static void userLogoutSuccess() {
        userLogin = false;
    }

    public static MrRoleEntity getLoginRoleInfo() {
        return loginRoleInfo;
    }

    public static void setLoginRoleInfo(MrRoleEntity entity) {
        loginRoleInfo = entity;
    }

    public static MrCallback<Void> getLogoutListener() {
        return logoutListener;
    }

    public static void setLogoutListener(MrCallback<Void> listener) {
        logoutListener = listener;
    }

    public static MrPayBack getMrPayBack() {
        return mrPayBack;
    }

    public static void setMrPayBack(MrPayBack payBack) {
        mrPayBack = payBack;
    }
}
