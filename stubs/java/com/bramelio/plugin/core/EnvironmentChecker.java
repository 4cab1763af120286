/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * its environment checks: permissions in the manifest, the channel sub-packages it bundles (those
 * of TRANS_TYPE; no view sub-package), and whether WeChat or QQ is installed.
 */
package com.bramelio.plugin.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bramelio.plugin.conf.code.TRANS_TYPE;

import java.util.Arrays;
import java.util.List;

public class EnvironmentChecker {
    private static final EnvironmentChecker instance = new EnvironmentChecker();
    private static final String[] PERMISSIONS = {"android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE"};

    public static EnvironmentChecker getInstance() {
        return instance;
    }

    /** Whether the app's manifest asks for every permission the plugin needs. */
    public boolean hasAllPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            List<String> requested = Arrays.asList(info.requestedPermissions == null ? new String[0] : info.requestedPermissions);
            return requested.containsAll(Arrays.asList(PERMISSIONS));
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the plugin bundles the sub-package of this pay channel. */
    public static boolean hasChannelPackage(String channel) {
        for (TRANS_TYPE type : TRANS_TYPE.values()) {
            if (type.getCode().equals(channel)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view sub-package (the plugin's own channel chooser) is bundled: not in this stand-in. */
    public static boolean hasViewPackage() {
        return false;
    }

    public static boolean isWechatInstalled(Context context) {
        return installed(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        return installed(context, "com.tencent.mobileqq");
    }

    private static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
