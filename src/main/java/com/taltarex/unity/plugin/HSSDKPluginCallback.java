/*
 * Forwards result JSON strings from HSSDKPlugin to native code. Each method posts a call to its
 * native counterpart on the UI thread, but only when AndroidPlugin.IsLibraryLoaded() is true;
 * otherwise the result is dropped.
 */
package com.taltarex.unity.plugin;

import com.taltarex.unity.YLActivity;

public class HSSDKPluginCallback
{
	public static void OnLogin(final String param)
	{
		if (AndroidPlugin.IsLibraryLoaded())
		{
			YLActivity.GetInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					JNIOnLogin(param);
				}
			});
		}
	}

	public static void OnLogout(final String param)
	{
		if (AndroidPlugin.IsLibraryLoaded())
		{
			YLActivity.GetInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					JNIOnLogout(param);
				}
			});
		}
	}

	public static void OnPay(final String param)
	{
		if (AndroidPlugin.IsLibraryLoaded())
		{
			YLActivity.GetInstance().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					JNIOnPay(param);
				}
			});
		}
	}

	/**
	 * These are implemented in the loaded native library, and each receives the JSON string
	 * unchanged.
	 */
	private static native void JNIOnLogin(String param);
	private static native void JNIOnLogout(String param);
	private static native void JNIOnPay(String param);
}
