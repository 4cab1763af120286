/*
 * Gathers a one-off snapshot of build, sensor and telephony data into public fields. GetDeviceInfo
 * is the only way to create one. It copies the Build constants, checks for a light sensor and
 * reads ANDROID_ID. It then reads each TelephonyManager value in its own try block, turns every
 * null String into "" through Text, and derives networkClass from networkType.
 */
package com.taltarex.unity.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceInfo
{
  public String device;
  public String display;
  public String manufacturer;
  public String model;
  public String product;
  public String hardware;
  public String host;
  public String brand;
  public String fingerprint;
  public String board;
  public boolean hasLightSensor;

  /**
   * 系统版本，如 "9"
   */
  public String sdkVersion;

  /**
   * API级别，如 28
   */
  public int sdk;

  public String deviceId;
  public String deviceSoftwareVersion;
  public String lineNumber;

  /**
   * TelephonyManager.NETWORK_TYPE_*
   */
  public int networkType;

  /**
   * "2G", "3G", "4G", "5G"，未知时为 ""
   */
  public String networkClass;
  public String networkOperator;
  public String networkOperatorName;
  public String simOperator;
  public String simOperatorName;
  public int phoneType;

  /**
   * The only field that may be null.
   */
  public String androidId;

  private DeviceInfo()
  {

  }

  /**
   * Builds a new snapshot, or returns null without a context. Every String field but androidId is
   * "" when it cannot be read (no SIM, no permission).
   */
  public static DeviceInfo GetDeviceInfo(Context context)
  {
    if (context == null)
    {
      return null;
    }
    DeviceInfo info = new DeviceInfo();
    info.device = Text(Build.DEVICE);
    info.display = Text(Build.DISPLAY);
    info.manufacturer = Text(Build.MANUFACTURER);
    info.model = Text(Build.MODEL);
    info.product = Text(Build.PRODUCT);
    info.hardware = Text(Build.HARDWARE);
    info.host = Text(Build.HOST);
    info.brand = Text(Build.BRAND);
    info.fingerprint = Text(Build.FINGERPRINT);
    info.board = Text(Build.BOARD);
    info.sdkVersion = Text(Build.VERSION.RELEASE);
    info.sdk = Build.VERSION.SDK_INT;

    SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    // This is false when there is no sensor service or no default light sensor.
    info.hasLightSensor = sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;

    info.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    // Each telephony value is read on its own: the ones behind READ_PHONE_STATE throw without it.
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Without a telephony service, the two int fields stay 0 and the String fields become "" in
    // the normalization below.
    if (tm != null)
    {
      try { info.deviceId = tm.getDeviceId(); } catch (Throwable e) { }
      try { info.deviceSoftwareVersion = tm.getDeviceSoftwareVersion(); } catch (Throwable e) { }
      try { info.lineNumber = tm.getLine1Number(); } catch (Throwable e) { }
      try { info.networkType = tm.getNetworkType(); } catch (Throwable e) { }
      try { info.phoneType = tm.getPhoneType(); } catch (Throwable e) { }
      try { info.networkOperator = tm.getNetworkOperator(); } catch (Throwable e) { }
      try { info.networkOperatorName = tm.getNetworkOperatorName(); } catch (Throwable e) { }
      try { info.simOperator = tm.getSimOperator(); } catch (Throwable e) { }
      try { info.simOperatorName = tm.getSimOperatorName(); } catch (Throwable e) { }
    }
    // Normalization runs whether or not tm existed or a read threw, so a failed read always ends
    // as "".
    info.deviceId = Text(info.deviceId);
    info.deviceSoftwareVersion = Text(info.deviceSoftwareVersion);
    info.lineNumber = Text(info.lineNumber);
    info.networkOperator = Text(info.networkOperator);
    info.networkOperatorName = Text(info.networkOperatorName);
    info.simOperator = Text(info.simOperator);
    info.simOperatorName = Text(info.simOperatorName);
    info.networkClass = NetworkClass(info.networkType);
    return info;
  }

  private static String NetworkClass(int networkType)
  {
    // Groups the raw type into a generation. For example, NETWORK_TYPE_HSPAP gives "3G" and
    // NETWORK_TYPE_IWLAN counts as "4G". Any unlisted type, including NETWORK_TYPE_UNKNOWN (0),
    // gives "".
    switch (networkType)
    {
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_IDEN:
      case TelephonyManager.NETWORK_TYPE_GSM:
        return "2G";
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
      case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
        return "3G";
      case TelephonyManager.NETWORK_TYPE_LTE:
      case TelephonyManager.NETWORK_TYPE_IWLAN:
        return "4G";
      case TelephonyManager.NETWORK_TYPE_NR:
        return "5G";
      default:
        return "";
    }
  }

  /**
   * Returns the value unchanged unless it is null, in which case it returns "".
   */
  private static String Text(String value)
  {
    return value == null ? "" : value;
  }
}
