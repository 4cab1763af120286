/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * its cache. The init flag and the cached checks (main thread, permissions, native library, device
 * info) outlive clearAll, which drops only one order's request and client flags. Client checking
 * is on, pre-sign tools off (so every request field is needed). Nothing in the app initialises the
 * plugin; a test may call setInited.
 */
package com.bramelio.plugin.manager.cache;

import com.bramelio.plugin.manager.route.dto.RequestParams;

public class MessageCache {
    private static final MessageCache instance = new MessageCache();

    private boolean inited;
    private boolean mainThread;
    private boolean addAllPermission;
    private boolean soLibraryLoaded;
    private String deviceInfo;
    private RequestParams requestParams;
    private boolean wechatInstalled;
    private boolean wechatPaySupportVersion;
    private boolean wechatPluginPaySupportVersion;
    private boolean qqPayInstalled;
    private boolean qqPaySupportVersion;

    public static MessageCache getInstance() {
        return instance;
    }

    public void clearAll() {
        requestParams = null;
        wechatInstalled = false;
        wechatPaySupportVersion = false;
        wechatPluginPaySupportVersion = false;
        qqPayInstalled = false;
        qqPaySupportVersion = false;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public boolean isMainThread() {
        return mainThread;
    }

    public void setMainThreadFlag(boolean flag) {
        mainThread = flag;
    }

    public boolean isAddAllPermission() {
        return addAllPermission;
    }

    public void setAddAllPermissionFlag(boolean flag) {
        addAllPermission = flag;
    }

    public boolean isUsePreSignTools() {
        return false;
    }

    public boolean isAddMustRequestParams() {
        return false;
    }

    public void setRequestParams(RequestParams params) {
        requestParams = params;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String info) {
        deviceInfo = info;
    }

    public boolean isCheckClient() {
        return true;
    }

    public void setWechatInstalledFlag(boolean flag) {
        wechatInstalled = flag;
    }

    public void setWechatPaySupportVersionFlag(boolean flag) {
        wechatPaySupportVersion = flag;
    }

    public void setWechatPluginPaySupportVersionFlag(boolean flag) {
        wechatPluginPaySupportVersion = flag;
    }

    public void setQqPayInstalledFlag(boolean flag) {
        qqPayInstalled = flag;
    }

    public void setQqPaySupportVersionFlag(boolean flag) {
        qqPaySupportVersion = flag;
    }

    public boolean isSoLibraryLoaded() {
        return soLibraryLoaded;
    }

    public void setSoLibraryLoaded(boolean loaded) {
        soLibraryLoaded = loaded;
    }
}
