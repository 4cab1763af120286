/*
 * Takes a snapshot of Wi-Fi and active-network state from the system services. The private
 * constructor means instances come only from GetNetworkInfo, which sets every field. It falls back
 * to -1 and false when there is no connection info or no active network.
 */
package com.taltarex.unity.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络信息
 */
public class NetworkInfo
{
  /**
   * WiFi状态
   */
  public int wifiState;

  /**
   * 0到4，无连接信息时为-1
   */
  public int rssiLevel;

  /**
   * 网络类型，无活动网络时为-1
   */
  public int networkType;

  /**
   * 网络是否可用
   */
  public boolean available;

  private NetworkInfo()
  {

  }

  public static NetworkInfo GetNetworkInfo(Context context)
  {
    NetworkInfo info = new NetworkInfo();
    WifiManager wifiManager = (WifiManager) context
            .getSystemService(Context.WIFI_SERVICE);
    info.wifiState = wifiManager.getWifiState();

    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    if (wifiInfo != null)
    {
      // Maps RSSI into 5 buckets, 0 to 4; for example a strong -50 dBm signal gives 4.
      info.rssiLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
    }
    else
    {
      info.rssiLevel = -1;
    }

    ConnectivityManager connManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    android.net.NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
    if (activeNetInfo != null)
    {
      // One of the ConnectivityManager type constants, such as TYPE_WIFI or TYPE_MOBILE.
      info.networkType = activeNetInfo.getType();
      info.available = activeNetInfo.isAvailable();
    }
    else
    {
      info.networkType = -1;
      info.available = false;
    }
    return info;
  }
}
