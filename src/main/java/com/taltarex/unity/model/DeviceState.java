/*
 * Holds the battery level in one lazily created shared instance; GetCurrentState builds it on
 * first call, without locking.
 */
package com.taltarex.unity.model;

/**
 * 设备状态
 */
public class DeviceState
{
  public int batteryLevel;

  public static DeviceState GetCurrentState()
  {
    if (DeviceState.currentState == null)
    {
      DeviceState.currentState = new DeviceState();
    }
    return DeviceState.currentState;
  }

  private DeviceState()
  {

  }
  
  private static DeviceState currentState;
}
