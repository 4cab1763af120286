package com.selretix.cdsdkstatistics.sdk;

/**
 * Switches of the statistics SDK.
 */
public class Config {
    // Stack traces of swallowed exceptions are printed only when set (DeviceInfo2.logException).
    public static boolean debugMode = false;
}
