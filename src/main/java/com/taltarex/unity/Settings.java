package com.taltarex.unity;

/*
 * SDKs enabled for this build; these fields shadow the defaults in BaseSettings.
 */
public class Settings extends BaseSettings {
    /**
     * These are separate private fields; the BaseSettings copies stay false.
     */
    private static boolean CHANSDK = true;
    private static boolean HSSDK = true;
    private static boolean ReyunSDK = true;
    private static boolean TalkingDataSDK = true;
    private static boolean WXSDK = true;
}
