/*
 * Bridges calls to the CdsdkStatistics SDK. InitSDK parses channel and appKey from JSON on the UI
 * thread, initializes the SDK, sets hasInited and then calls TriggerOnResume. TriggerOnResume and
 * TriggerOnStop do nothing until init has succeeded, and they toggle cdsIsActive so the heartbeat
 * starts at most once per active period. Parse and SDK errors in InitSDK and UserPay are logged
 * rather than thrown.
 */
package com.taltarex.unity.plugin;

import com.selretix.cdsdkstatistics.sdk.CdsdkStatistics;
import com.taltarex.unity.YLActivity;
import com.taltarex.unity.util.Logger;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ChanSDKPlugin
{
  /**
   * 初始化SDK
   * @note 初始化成功后会调用 TriggerOnResume
   */
  public static void InitSDK(final String param)
  {
    // hasInited is set only after the posted init succeeds, so a failed init leaves it false and a
    // later call tries again.
    if (hasInited)
    {
      return;
    }
    YLActivity.GetInstance().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          // A JSON value that is not an object throws ClassCastException here, which the catch
          // below logs; a missing key gives an empty string from optString.
          JSONObject obj = (JSONObject) new JSONTokener(param).nextValue();
          String channel = obj.optString("channel");
          String key = obj.optString("appKey");
          CdsdkStatistics.init(YLActivity.GetInstance().getApplication(), key,
                  channel);
          hasInited = true;
          TriggerOnResume();
        }
        catch (Exception ex)
        {
          Logger.Error("ChanSDKPlugin.InitSDK " + ex.getMessage());
        }
      }
    });
  }

  /**
   * param is forwarded directly as the registration id; this method has no try/catch.
   */
  public static void UserRegister(final String param)
  {
    YLActivity.GetInstance().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        //[in]	regId	用户注册id
        CdsdkStatistics.getInstance().regist(param);
      }
    });
  }

  public static void UserPay(final String param)
  {
    YLActivity.GetInstance().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          JSONObject obj = (JSONObject) new JSONTokener(param).nextValue();
          String transId = obj.optString("transId");
          String userId = obj.optString("userId");
          // optInt returns 0 for a missing key, so a missing payType maps to "Alipay" and a
          // missing currencyType maps to "Yuan". Example:
          // {"payType":1,"currencyType":0,"currencyAmount":6} reports "Wechat", "Yuan", 6.0f.
          int payType = obj.optInt("payType");
          int currencyType = obj.optInt("currencyType");
          // A missing currencyAmount yields NaN from optDouble.
          float currencyAmount = (float) obj.optDouble("currencyAmount");
          String payTypeString;
          switch (payType)
          {
            case 0:
              payTypeString = "Alipay";
              break;
            case 1:
              payTypeString = "Wechat";
              break;
            default:
              payTypeString = "Other";
              break;
          }
          String currencyString;
          switch (currencyType)
          {
            case 0:
              currencyString = "Yuan";
              break;
            case 1:
              currencyString = "Dollar";
              break;
            default:
              currencyString = "Other";
              break;
          }
          CdsdkStatistics.getInstance().paymentComplete(
                  transId,
                  userId,
                  payTypeString,
                  currencyString,
                  currencyAmount
          );
        }
        catch (Exception ex)
        {
          Logger.Error("ChanSDKPlugin.UserPay " + ex.getMessage());
        }
      }
    });
  }

  /**
   * Called directly on the caller's thread rather than posted to the UI thread like the other
   * calls.
   */
  public static String GetCdsBid()
  {
    return CdsdkStatistics.getInstance().getCdsBid();
  }

  public static void TriggerOnResume()
  {
    if (!hasInited)
    {
      return;
    }
    // startST runs on every resume; the heartbeat only starts when a stop has cleared cdsIsActive.
    CdsdkStatistics.getInstance().startST(YLActivity.GetInstance());
    if (!cdsIsActive)
    {
      //调用开始心跳
      CdsdkStatistics.getInstance().startHeartBeat();
      cdsIsActive = true;
    }
  }

  public static void TriggerOnStop()
  {
    if (!hasInited)
    {
      return;
    }
    // Stops only if the SDK reports the app is no longer in the foreground; otherwise the stop is
    // ignored and the flag stays set.
    if (!CdsdkStatistics.getInstance().isRunningForeground())
    {
      // 停止统计
      CdsdkStatistics.getInstance().stopST(YLActivity.GetInstance());
      cdsIsActive = false;
    }
  }

  /**
   * Starts true, so the resume right after init does not start the heartbeat. The sequence init,
   * resume gives no startHeartBeat; a background stop followed by a resume does start it.
   */
  private static boolean cdsIsActive = true;

  private static boolean hasInited = false;
}
