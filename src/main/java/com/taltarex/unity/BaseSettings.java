/*
 * Holds one private static on/off flag per integration, each false by default. Because they are
 * private and static, only code inside this class can read them. A subclass that declares fields
 * with the same names gets separate copies and does not change these.
 */
package com.taltarex.unity;

public class BaseSettings {
    private static boolean FBSDK = false;
    private static boolean YSDK = false;
    private static boolean SSJJSDK = false;
    private static boolean HUOSDK = false;
    private static boolean QUICKSDK = false;
    private static boolean YIJIESDK = false;
    private static boolean ALIPAYSDK = false;
    private static boolean CHANSDK = false;
    private static boolean PUSHSDK = false;
    private static boolean HSSDK = false;
    private static boolean AGORASDK = false;
    private static boolean PLAYSDK = false;
    private static boolean ReyunSDK = false;
    private static boolean TalkingDataSDK = false;
    private static boolean BAIDULBSSDK = false;
    private static boolean BTCSDK = false;
    private static boolean WXSDK = false;
}
