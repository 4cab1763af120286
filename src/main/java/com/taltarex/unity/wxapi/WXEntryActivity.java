/*
 * Entry activity that WeChat launches with its callbacks. On creation or on a new intent, it hands
 * the intent to the shared IWXAPI, which calls back onReq or onResp. Each of those forwards the
 * object to WXSDKPluginCallback and finishes. An intent that cannot be handled closes the activity
 * at once.
 */
package com.taltarex.unity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.taltarex.unity.YLActivity;
import com.taltarex.unity.plugin.WXSDKPlugin;
import com.taltarex.unity.plugin.WXSDKPluginCallback;
import com.taltarex.unity.util.Logger;

/**
 * The activity WeChat answers to. It hands the intent to the api made by WXSDKPlugin.RegisterWX,
 * passes the request or response on to WXSDKPluginCallback and finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		HandleIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this newest callback
		// rather than the launch intent.
		setIntent(intent);
		HandleIntent(intent);
	}
	
	/**
	 * After a process restart there is no api (RegisterWX has not run) and no YLActivity to post the
	 * callback on, so the intent is dropped. An intent the api does not accept is dropped too.
	 */
	private void HandleIntent(Intent intent)
	{
		IWXAPI api = WXSDKPlugin.GetApi();
		try
		{
			// The activity finishes here only when the intent is not handled. When the api accepts
			// it, finishing is left to onReq or onResp.
			if(api == null || YLActivity.GetInstance() == null || !api.handleIntent(intent, this))
				finish();
		}
		catch(Exception e)
		{
			Logger.Error("WXEntryActivity.HandleIntent " + e.getMessage());
			finish();
		}
	}
	
	@Override
	public void onReq(BaseReq req)
	{
		WXSDKPluginCallback.OnWXReq(req);
		finish();
	}
	
	@Override
	public void onResp(BaseResp resp)
	{
		WXSDKPluginCallback.OnWXResp(resp);
		finish();
	}
}
