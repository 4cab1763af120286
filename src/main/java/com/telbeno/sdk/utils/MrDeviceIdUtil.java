/*
 * Collects device identifiers for the SDK: IMEI, OAID, ANDROID_ID and a persistent SDK device id,
 * plus an emulator check based on Build fields. Each getter returns "" instead of null, so callers
 * can put values straight into request parameters. getDeviceId creates its id once and saves it
 * through AppFileHelper, so later calls read the same value back.
 */
package com.telbeno.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;

import java.util.UUID;

/**
 * 设备标识
 */
public class MrDeviceIdUtil {

    /**
     * The phone's IMEI, "" when the system does not give it (no permission, no phone, Android 10+).
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            MrLogger.d("MrDeviceIdUtil getImei:" + e.getMessage());
            return "";
        }
    }

    /**
     * The OAID of this run, else the saved one, else "".
     */
    public static String getOaid(Context context) {
        // An OAID gathered during this run takes priority over the one saved in preferences by an
        // earlier run.
        if (!TextUtils.isEmpty(MrConstants.OAID)) {
            return MrConstants.OAID;
        }
        return SharedPreferenceUtil.getOaid(context);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The SDK's device id: kept in the device-id file once made, from ANDROID_ID (a random one when
     * the system has none).
     */
    public static String getDeviceId(Context context) {
        String fileName = MrConstants.getDeviceIdAppSaveFileName();
        String id = AppFileHelper.readContent(context, fileName);
        // An empty or missing file means no id has been made yet, so one is derived and saved to
        // keep later reads stable.
        if (TextUtils.isEmpty(id)) {
            String androidId = getAndroidId(context);
            // Hashing gives a 32-character hex id either way. The UUID fallback is random, so
            // without the saved file a device with no ANDROID_ID would get a new id each time.
            id = MessageDigestHelper.MD5_DIGEST_HEX(TextUtils.isEmpty(androidId)
                    ? UUID.randomUUID().toString() : androidId);
            AppFileHelper.saveContent(context, fileName, id);
        }
        return id;
    }

    /**
     * True on the usual emulator builds.
     */
    public static boolean isSimulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.contains("sdk_gphone");
    }
}
