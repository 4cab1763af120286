/*
 * Plain data holder for package version, names, install and update times and signatures, with no
 * behaviour.
 */
package com.taltarex.unity.model;

public class PackageInfo
{
  public int versionCode;
  public String versionName;
  public String packageName;
  public String processName;
  // 首次安装的时间
  public long firstInstallTime;
  // 最后一次更新的时间
  public long lastUpdateTime;
  // 包签名
  public String[] signatures;
}
