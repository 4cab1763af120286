/*
 * Bridges JSON-string requests from native code into the WX open SDK. RegisterWX creates and
 * registers the shared IWXAPI handle, and Login, Pay, SendText, SendImage and SendWebpage each
 * parse their JSON argument and send one request through that handle. All SDK work is posted to
 * the YLActivity UI thread, so the static api field is written and read there. Request methods
 * return silently while api is null, parse or send failures are only logged, and results arrive
 * through WXSDKPluginCallback.
 */
package com.taltarex.unity.plugin;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.taltarex.unity.YLActivity;
import com.taltarex.unity.util.BitmapUtil;
import com.taltarex.unity.util.Logger;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WXSDKPlugin
{
	/**
	 * Shared SDK handle; it stays null until the posted registration runnable has run, and every
	 * request method checks it before posting work.
	 */
	private static IWXAPI api;
	/**
	 * Result of registerApp; IsRegistered reports true only when this flag is set and api is
	 * non-null.
	 */
	private static boolean registerResult;
	
	/**
	 * Returns at once on a null or empty appId, so no callback fires in that case. Because the
	 * work is posted, api is still null right after this returns, and callers should wait for the
	 * OnRegister result of 1 or 0 before sending requests.
	 */
	public static void RegisterWX(final String appId)
	{
		if(appId == null || "".equals(appId))
			return;
		
		YLActivity.GetInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				api = WXAPIFactory.createWXAPI(YLActivity.GetInstance(), appId, true);
				registerResult = api.registerApp(appId);
				WXSDKPluginCallback.OnRegister(registerResult ? 1 : 0);
			}
		});
	}
	
	public static boolean IsRegistered()
	{
		return api != null && registerResult;
	}
	
	public static boolean IsWXAppInstalled()
	{
		return api != null && api.isWXAppInstalled();
	}
	
	public static IWXAPI GetApi()
	{
		return api;
	}
	
	/**
	 * Expects a JSON object with "scope" and "state"; optString turns a missing key into an empty
	 * string. A JSON array or bare value fails the cast, and that error is only logged. The login
	 * outcome arrives later as a SendAuth response in WXSDKPluginCallback.OnWXResp.
	 */
	public static void Login(final String jsonString)
	{
		if(jsonString == null || "".equals(jsonString) || api == null)
			return;
		
		YLActivity.GetInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
					
					String scope = json.optString("scope");
					String state = json.optString("state");
					
					SendAuth.Req req = new SendAuth.Req();
					req.scope = scope;
					req.state = state;
					api.sendReq(req);
				}
				catch(Exception e) {Logger.Error("WXSDKPlugin.Login " + e.getMessage());}
			}
		});
	}
	
	/**
	 * Copies seven lowercase keys into the PayReq without checking them, so absent keys become
	 * empty strings and an incomplete request is still sent.
	 */
	public static void Pay(final String jsonString)
	{
		if(jsonString == null || "".equals(jsonString) || api == null)
			return;
		
		YLActivity.GetInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
					
					PayReq req = new PayReq();
					req.appId = json.optString("appid");
					req.partnerId = json.optString("partnerid");
					req.prepayId = json.optString("prepayid");
					req.packageValue = json.optString("package");
					req.nonceStr = json.optString("noncestr");
					req.timeStamp = json.optString("timestamp");
					req.sign = json.optString("sign");
					api.sendReq(req);
				}
				catch(Exception e) {Logger.Error("WXSDKPlugin.Pay " + e.getMessage());}
			}
		});
	}
	
	public static void SendText(final String jsonString)
	{
		if(jsonString == null || "".equals(jsonString) || api == null)
			return;
		
		YLActivity.GetInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
					String text = json.optString("text");
					// optInt yields 0 when "sceneType" is missing, and that value goes into
					// req.scene unchanged.
					int sceneType = json.optInt("sceneType");
					
					WXTextObject textObj = new WXTextObject();
					textObj.text = text;
					
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					msg.description = text;
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = BuildTransaction("text");
					req.message = msg;
					req.scene = sceneType;
					api.sendReq(req);
				}
				catch(Exception e) {Logger.Error("WXSDKPlugin.SendText " + e.getMessage());}
			}
		});
	}
	
	/**
	 * Loads the file at "path", scaled by BitmapUtil to width by height, and sends it as both the
	 * image and its PNG thumbnail. If the bitmap cannot be loaded, nothing is sent and nothing is
	 * reported.
	 */
	public static void SendImage(final String jsonString)
	{
		if(jsonString == null || "".equals(jsonString) || api == null)
			return;
		
		YLActivity.GetInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
					String path = json.optString("path");
					int width = json.optInt("width");
					int height = json.optInt("height");
					int sceneType = json.optInt("sceneType");
					
					Bitmap thumb = BitmapUtil.GetThumbnail(path, width, height, false);
					if(thumb == null)
						return;
					
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					// The PNG at quality 100 is written to memory before the bitmap is recycled,
					// so the thumbnail bytes stay valid afterward.
					thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
					
					// the image object reads the bitmap, so it is recycled only afterwards
					WXImageObject imgObj = new WXImageObject(thumb);
					thumb.recycle();
					
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
					msg.thumbData = output.toByteArray();
					output.close();
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = BuildTransaction("img");
					req.message = msg;
					req.scene = sceneType;
					api.sendReq(req);
				}
				catch(Exception e) {Logger.Error("WXSDKPlugin.SendImage " + e.getMessage());}
			}
		});
	}
	
	public static void SendWebpage(final String jsonString)
	{
		if(jsonString == null || "".equals(jsonString) || api == null)
			return;
		
		YLActivity.GetInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
					String url = json.optString("url");
					String title = json.optString("title");
					String desc = json.optString("desc");
					String imagePath = json.optString("image");
					int sceneType = json.optInt("sceneType");
					
					WXWebpageObject pageObj = new WXWebpageObject();
					pageObj.webpageUrl = url;
					
					WXMediaMessage msg = new WXMediaMessage(pageObj);
					msg.title = title;
					msg.description = desc;
					
					// The thumbnail is optional here: a missing or unreadable image still sends
					// the page, just without thumbData.
					Bitmap thumb = BitmapUtil.GetThumbnail(imagePath, 100, 100, false);
					if(thumb != null)
					{
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
						thumb.recycle();
						
						msg.thumbData = output.toByteArray();
						output.close();
					}
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = BuildTransaction("webpage");
					req.message = msg;
					req.scene = sceneType;
					api.sendReq(req);
				}
				catch(Exception e) {Logger.Error("WXSDKPlugin.SendWebpage " + e.getMessage());}
			}
		});
	}
	
	/**
	 * Tags a request with its kind plus the current milliseconds, e.g. "img" at 12345 gives
	 * "img12345". Two calls of one kind in the same millisecond get the same tag, and a null name
	 * yields only the digits.
	 */
	private static String BuildTransaction(String name)
	{
		return (name == null) ? String.valueOf(System.currentTimeMillis()) : name + System.currentTimeMillis();
	}
}
