/*
 * Forwards SDK events to native code. OnRegister passes the registration result, while OnWXReq and
 * OnWXResp convert SDK objects into JSON strings. Each entry point posts its work to the UI thread
 * and does nothing unless AndroidPlugin reports the native library loaded. JSON errors are
 * swallowed, so a failed conversion sends nothing.
 */
package com.taltarex.unity.plugin;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.taltarex.unity.YLActivity;

import org.json.JSONObject;

public class WXSDKPluginCallback
{
	public static void OnRegister(final int result)
	{
		if(!AndroidPlugin.IsLibraryLoaded())
			return;
		
		YLActivity.GetInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JNIOnRegister(result);
			}
		});
	}
	
	public static void OnWXReq(final BaseReq req)
	{
		if(req == null)
			return;
		
		if(!AndroidPlugin.IsLibraryLoaded())
			return;
		
		YLActivity.GetInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					JSONObject json = new JSONObject();
					json.put("transaction", req.transaction);
					json.put("openId", req.openId);
					
					JNIOnWXReq(json.toString());
				}
				catch(Exception e) {}
			}
		});
	}
	
	public static void OnWXResp(final BaseResp resp)
	{
		if(resp == null)
			return;
		
		if(!AndroidPlugin.IsLibraryLoaded())
			return;
		
		YLActivity.GetInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the auth and pay commands get their own handlers; every other type goes to
				// OnShare with just the error code. The cast relies on the SDK supplying a
				// SendAuth.Resp for COMMAND_SENDAUTH.
				if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
					OnLogin((SendAuth.Resp) resp);
				else if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
					OnPay(resp);
				else
					OnShare(resp);
			}
		});
	}
	
	private static void OnLogin(SendAuth.Resp resp)
	{
		try
		{
			JSONObject json = new JSONObject();
			// org.json drops a key whose value is null, so absent response fields are simply
			// missing from the JSON.
			json.put("errorCode", resp.errCode);
			json.put("code", resp.code);
			json.put("state", resp.state);
			json.put("lang", resp.lang);
			json.put("country", resp.country);
			
			JNIOnLogin(json.toString());
		}
		catch(Exception e) {}
	}
	
	private static void OnPay(BaseResp resp)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("errorCode", resp.errCode);
			json.put("errorMsg", resp.errStr);
			
			JNIOnPay(json.toString());
		}
		catch(Exception e) {}
	}
	
	private static void OnShare(BaseResp resp)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("errorCode", resp.errCode);
			
			JNIOnShare(json.toString());
		}
		catch(Exception e) {}
	}
	
	/**
	 * Implemented by the loaded native library; each receives either the JSON built above or the
	 * 1/0 register result.
	 */
	private static native void JNIOnRegister(int result);
	private static native void JNIOnWXReq(String jsonString);
	private static native void JNIOnLogin(String jsonString);
	private static native void JNIOnPay(String jsonString);
	private static native void JNIOnShare(String jsonString);
}
