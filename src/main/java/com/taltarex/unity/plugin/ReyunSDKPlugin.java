/*
 * Wraps TrackingIO and ReYunGame in static methods. The two init methods post to the UI thread and
 * do nothing when AndroidPlugin.IsLibraryLoaded() is false. Every other method calls straight
 * through on the caller's thread with its arguments unchanged.
 */
package com.taltarex.unity.plugin;

import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.TrackingIO;
import com.taltarex.unity.YLActivity;

public class ReyunSDKPlugin
{
	public static void InitWithKeyAndChannelId(final String appId, final String channelId)
	{
		if (AndroidPlugin.IsLibraryLoaded())
		{
			YLActivity.GetInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The application context is passed rather than the activity itself.
					TrackingIO.initWithKeyAndChannelId(YLActivity.GetInstance().getApplicationContext(), appId, channelId);
				}
			});
		}
	}

	public static void SetRegisterWithAccountID(String accountID)
	{
		TrackingIO.setRegisterWithAccountID(accountID);
	}

	public static void SetLoginSuccessBusiness(String accountID)
	{
		TrackingIO.setLoginSuccessBusiness(accountID);
	}

	public static void SetPaymentStart(String transactionId, String itemId, java.lang.String paymentType, float currencyAmount)
	{
		TrackingIO.setPaymentStart(transactionId, itemId, paymentType, currencyAmount);
	}

	public static void SetPayment(String transactionId, String itemId, java.lang.String paymentType, float currencyAmount)
	{
		TrackingIO.setPayment(transactionId, itemId, paymentType, currencyAmount);
	}

	public static String GetDeviceId()
	{
		return TrackingIO.getDeviceId();
	}

	public static void SetEvent(String actionId)
	{
		TrackingIO.setEvent(actionId);
	}

	/**
	 * Calls exitSdk on both SDKs in turn, TrackingIO first, regardless of which init methods ran.
	 */
	public static void ExitSdk()
	{
		TrackingIO.exitSdk();
		ReYunGame.exitSdk();
	}

	public static void GameInitWithKeyAndChannelId(final String appId, final String channelId)
	{
		if (AndroidPlugin.IsLibraryLoaded())
		{
			YLActivity.GetInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					ReYunGame.initWithKeyAndChannelId(YLActivity.GetInstance().getApplicationContext(), appId, channelId);
				}
			});
		}
	}

	/**
	 * Gender and age come before servid here but after userType in GameSetLoginWithAccountID,
	 * following each ReYunGame method's own parameter order.
	 */
	public static void GameSetRegisterWithAccountID(String accountID, String username, String servid, String userType)
	{
		//性别固定为未知，年龄固定为"-1"
		ReYunGame.setRegisterWithAccountID(accountID, username, ReYunGame.Gender.UNKNOWN, "-1", servid, userType);
	}

	/**
	 * loginResult is passed through as given; this wrapper does not interpret it.
	 */
	public static void GameSetLoginWithAccountID(String accountID, int loginResult, String servid, String userType)
	{
		//性别固定为未知，年龄固定为"-1"
		ReYunGame.setLoginWithAccountID(accountID, loginResult, servid, userType, ReYunGame.Gender.UNKNOWN, "-1");
	}
}
