/*
 * Logs, for each optional module, whether its entry class can be found at runtime, showing which
 * optional libraries were packaged into the app. The modules are fixed in the constructor as a
 * name-to-class map, and checkAllModule() walks them in that order.
 */
package com.telbeno.sdk.modules;

import android.app.Activity;

import com.telbeno.sdk.utils.MrLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 模块检查: logs which optional modules the build carries.
 */
public class ModuleFactory {
    private static ModuleFactory SINGLETON = null;
    /**
     * A LinkedHashMap keeps the log lines in the order the modules were added.
     */
    private final Map<String, String> modules = new LinkedHashMap<>();

    private ModuleFactory() {
        modules.put("wechat", "com.tencent.mm.opensdk.openapi.WXAPIFactory");
        modules.put("x5", "com.tencent.smtt.sdk.QbSdk");
        modules.put("oaid", "com.bun.miitmdid.core.MdidSdkHelper");
    }

    public static ModuleFactory getInstance() {
        if (SINGLETON == null) {
            synchronized (ModuleFactory.class) {
                if (SINGLETON == null) {
                    SINGLETON = new ModuleFactory();
                }
            }
        }
        return SINGLETON;
    }

    public void checkAllModule(Activity activity) {
        for (Map.Entry<String, String> module : modules.entrySet()) {
            boolean present;
            try {
                // With initialize set to false the class is only looked up and its static
                // initializers do not run; the lookup uses the class loader that loaded the
                // Activity.
                Class.forName(module.getValue(), false, activity.getClassLoader());
                present = true;
            } catch (ClassNotFoundException e) {
                present = false;
            }
            MrLogger.d("ModuleFactory module " + module.getKey() + (present ? " present" : " missing"));
        }
    }
}
