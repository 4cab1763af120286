/*
 * Ends the game by finishing the activity and then killing this process, which stops the rest of
 * the app at once.
 */
package com.telbeno.sdk.utils;

import android.app.Activity;
import android.os.Process;

/**
 * 应用工具
 */
public class MrAppUtil {

    /**
     * 退出游戏: finishes the activity and ends the process.
     */
    public static void exitGameProcess(Activity activity) {
        MrLogger.d("MrAppUtil exitGameProcess");
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
