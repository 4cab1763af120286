/*
 * Bridges a native caller to the CommonMrSdk singleton for init, login, logout, payment, role
 * reporting and exit dialogs, always passing the activity from YLActivity.GetInstance(). Init
 * comes first: its success callback sets initResult and only then registers the standing logout
 * listener. Login, Logout, Pay, LogRole, ShowExitDialog and SetFloatXY post their work to the UI
 * thread, and the ones that take input read it from a JSON string. Login, Logout and Pay report
 * back through HSSDKPluginCallback with a JSON string holding "result" (0 or 1), plus "code" and
 * "msg" when the SDK supplies an error. The getters call the SDK directly on the caller's thread.
 */
package com.taltarex.unity.plugin;

import com.telbeno.common.CommonMrSdk;
import com.telbeno.sdk.callback.MrCallback;
import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.entity.MrInitEntity;
import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseLoginData;
import com.taltarex.unity.YLActivity;
import com.taltarex.unity.util.Logger;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HSSDKPlugin
{
	/**
	 * These values go into the "result" key of every callback JSON and into initResult: 0 means
	 * the SDK reported success and 1 means failure.
	 */
	private static final int CODE_SUCCESS = 0;
	private static final int CODE_FAILED = 1;

	/**
	 * Stays -1 until the SDK answers Init, then holds CODE_SUCCESS or CODE_FAILED; a null entity
	 * passed to Init leaves it untouched.
	 */
	private static int initResult = -1;

	//初始化
	public static void Init(MrInitEntity mrInitEntity)
	{
		// Returning early calls no SDK method and sends nothing to the native side.
		if (mrInitEntity == null)
		{
			return;
		}

		// Unlike the other actions, this call runs on the caller's thread and is not posted to the
		// UI thread.
		CommonMrSdk.getInstance().init(YLActivity.GetInstance(), mrInitEntity, new MrCallback<Void>()
		{
			@Override
			public void onSuccess(Void aVoid)
			{
				//初始化成功
				initResult = CODE_SUCCESS;
				// Registered only after init succeeds; it builds the same JSON as the callback in
				// Logout(), so the native side handles both through one OnLogout path.
				MrCallback logoutCallback = new MrCallback<Void>()
				{
					@Override
					public void onSuccess(Void data)
					{
						try
						{
							JSONObject json = new JSONObject();
							// On success the native side receives {"result":0}.
							json.put("result", CODE_SUCCESS);
							HSSDKPluginCallback.OnLogout(json.toString());
						}
						catch (Exception e)
						{
							Logger.Error("HSSDKPlugin.logoutSuccess " + e.getMessage());
						}
					}

					@Override
					public void onFail(MrError error)
					{
						try
						{
							JSONObject json = new JSONObject();
							json.put("result", CODE_FAILED);
							// A null error still reports failure as {"result":1}; an error with
							// code 5 and message "x" gives {"result":1,"code":5,"msg":"x"}.
							if (error != null)
							{
								json.put("code", error.getCode());
								json.put("msg", error.getMsg());
							}
							HSSDKPluginCallback.OnLogout(json.toString());
						}
						catch (Exception e)
						{
							Logger.Error("HSSDKPlugin.logoutFail " + e.getMessage());
						}
					}

				};

				CommonMrSdk.getInstance().registerLogout(YLActivity.GetInstance(),logoutCallback);
			}

			@Override
			public void onFail(MrError error)
			{
				//初始化失败
				initResult = CODE_FAILED;
			}
		});
	}

	public static int GetInitResult()
	{
		// A value of -1 means Init has not been answered yet or got a null entity, so callers can
		// poll this after Init until it turns 0 or 1.
		return initResult;
	}

	//登录
	public static void Login()
	{
		// The SDK login UI is opened from the UI thread, and the outcome arrives later through
		// HSSDKPluginCallback.OnLogin rather than as a return value.
		YLActivity.GetInstance().runOnUiThread(new Runnable() 
		{
			public void run()
			{
				CommonMrSdk.getInstance().loginWithUI(YLActivity.GetInstance(), new MrCallback<ResponseLoginData>()
				{
					@Override
					public void onSuccess(ResponseLoginData data)
					{
						try
						{
							JSONObject json = new JSONObject();
							json.put("result", CODE_SUCCESS);
							// With null data the native side receives only {"result":0}, so it
							// cannot assume that token or uid are present.
							if (data != null)
							{
								json.put("token", data.getLoginToken());
								json.put("uid", data.getUid());
								json.put("time", data.getTime());
								json.put("vsign", data.getVsign());
								json.put("userName", data.getUsername());
								json.put("userType", data.getUserType());
								json.put("isNew", data.isNew());
								json.put("phone", data.getPhone());
							}
							HSSDKPluginCallback.OnLogin(json.toString());
						}
						catch (Exception e)
						{
							// An exception while building the JSON is only logged, and OnLogin is
							// then not called for this login at all.
							Logger.Error("HSSDKPlugin.loginSuccess " + e.getMessage());
						}
					}

					@Override
					public void onFail(MrError error)
					{
						try
						{
							JSONObject json = new JSONObject();
							json.put("result", CODE_FAILED);
							if (error != null)
							{
								json.put("code", error.getCode());
								json.put("msg", error.getMsg());
							}
							HSSDKPluginCallback.OnLogin(json.toString());
						}
						catch (Exception e)
						{
							Logger.Error("HSSDKPlugin.loginFail " + e.getMessage());
						}
					}

				});
			}
		});
	}

	//注销
	public static void Logout()
	{
		// This is the game-initiated logout, and its outcome reaches the native side through
		// OnLogout, the same as with the listener registered in Init.
		YLActivity.GetInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MrCallback logoutCallback = new MrCallback<Void>()
				{
					@Override
					public void onSuccess(Void data)
					{
						try
						{
							JSONObject json = new JSONObject();
							json.put("result", CODE_SUCCESS);
							HSSDKPluginCallback.OnLogout(json.toString());
						}
						catch (Exception e)
						{
							Logger.Error("HSSDKPlugin.logoutSuccess " + e.getMessage());
						}
					}

					@Override
					public void onFail(MrError error)
					{
						try
						{
							JSONObject json = new JSONObject();
							json.put("result", CODE_FAILED);
							if (error != null)
							{
								json.put("code", error.getCode());
								json.put("msg", error.getMsg());
							}
							HSSDKPluginCallback.OnLogout(json.toString());
						}
						catch (Exception e)
						{
							Logger.Error("HSSDKPlugin.logoutFail " + e.getMessage());
						}
					}

				};

				CommonMrSdk.getInstance().logOut(YLActivity.GetInstance(), logoutCallback);
			}
		});
	}

	//充值
	public static void Pay(final String param)
	{
		YLActivity.GetInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Parsing throws when param is not a JSON object, either a ClassCastException
					// from the cast or a JSONException from the tokener; the outer catch then logs
					// it and sends no OnPay, so the caller gets no pay result in that case.
					JSONObject json = (JSONObject)new JSONTokener(param).nextValue();
					// A missing string key becomes "" through optString, a missing roleBalance
					// becomes NaN through optDouble, and a missing exchangeRate becomes 0.
					String productId = json.optString("productId");
					String productDesc = json.optString("productDesc");
					String roleId = json.optString("roleId");
					String roleName = json.optString("roleName");
					String roleLevel = json.optString("roleLevel");
					String roleVipLevel = json.optString("roleVipLevel");
					String roleFightValue = json.optString("roleFightValue");
					float roleBalance = (float)json.optDouble("roleBalance");
					String partyName = json.optString("partyName");
					String extraData = json.optString("extraData");
					String serverId = json.optString("serverId");
					String serverName = json.optString("serverName");
					String gameCno = json.optString("gameCno");
					String channel = json.optString("channel");
					String notifyUrl = json.optString("notifyUrl");
					int exchangeRate = json.optInt("exchangeRate");
					String currencyName = json.optString("currencyName");

					MrPayEntity mrPayEntity = new MrPayEntity();
					mrPayEntity.setProductid(productId);
					mrPayEntity.setProductDesc(productDesc);
					mrPayEntity.setRoleid(roleId);
					mrPayEntity.setRolename(roleName);
					mrPayEntity.setRolelevel(roleLevel);
					mrPayEntity.setRoleVip(roleVipLevel);
					mrPayEntity.setFightValue(roleFightValue);
					mrPayEntity.setRoleBalance(roleBalance);
					mrPayEntity.setPartyName(partyName);
					mrPayEntity.setExtradata(extraData);
					mrPayEntity.setServerid(serverId);
					mrPayEntity.setServerName(serverName);
					mrPayEntity.setGamecno(gameCno);
					mrPayEntity.setChannel(channel);
					mrPayEntity.setNotifyurl(notifyUrl);
					mrPayEntity.setExchangeRate(exchangeRate);
					mrPayEntity.setCurrencyName(currencyName);

					// The SDK answers asynchronously: success sends {"result":0} to OnPay, and
					// failure sends {"result":1} plus code and msg when the error is non-null.
					CommonMrSdk.getInstance().pay(YLActivity.GetInstance(), mrPayEntity, new MrCallback<Void>()
					{
						@Override
						public void onSuccess(Void data)
						{
							try
							{
								JSONObject json = new JSONObject();
								json.put("result", CODE_SUCCESS);
								HSSDKPluginCallback.OnPay(json.toString());
							}
							catch (Exception e)
							{
								Logger.Error("HSSDKPlugin.paySuccess " + e.getMessage());
							}
						}

						@Override
						public void onFail(MrError error)
						{
							try
							{
								JSONObject json = new JSONObject();
								json.put("result", CODE_FAILED);
								if (error != null)
								{
									json.put("code", error.getCode());
									json.put("msg", error.getMsg());
								}
								HSSDKPluginCallback.OnPay(json.toString());
							}
							catch (Exception e)
							{
								Logger.Error("HSSDKPlugin.payFail " + e.getMessage());
							}
						}

					});
				}
				catch (Exception e)
				{
					Logger.Error("HSSDKPlugin.Pay " + e.getMessage());
				}
			}
		});
	}

	//上报角色信息
	public static void LogRole(final String param)
	{
		YLActivity.GetInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Keys are handled as in Pay: an absent string becomes "" and an absent
					// roleBalance becomes NaN.
					JSONObject json = (JSONObject)new JSONTokener(param).nextValue();
					String roleId = json.optString("roleId");
					String serverId = json.optString("serverId");
					String serverName = json.optString("serverName");
					String roleName = json.optString("roleName");
					String roleLevel = json.optString("roleLevel");
					String roleVipLevel = json.optString("roleVipLevel");
					String roleFightValue = json.optString("roleFightValue");
					float roleBalance = (float)json.optDouble("roleBalance");
					String partyName = json.optString("partyName");
					String type = json.optString("type");

					MrRoleEntity mrRoleEntity = new MrRoleEntity();
					mrRoleEntity.setRoleid(roleId);
					mrRoleEntity.setServerId(serverId);
					mrRoleEntity.setServerName(serverName);
					mrRoleEntity.setRoleName(roleName);
					mrRoleEntity.setRoleLevel(roleLevel);
					mrRoleEntity.setVipLevel(roleVipLevel);
					mrRoleEntity.setFightValue(roleFightValue);
					mrRoleEntity.setRoleBalance(roleBalance);
					mrRoleEntity.setPartyName(partyName);
					mrRoleEntity.setType(type);

					// No result is reported back to the native side; a failure here is only
					// logged.
					CommonMrSdk.getInstance().sendRoleData(YLActivity.GetInstance(), mrRoleEntity);
				}
				catch (Exception e)
				{
					Logger.Error("HSSDKPlugin.LogRole " + e.getMessage());
				}
			}
		});
	}

	//获取游戏ID
	public static String GetGameId()
	{
		// Runs on the caller's thread and returns the SDK value directly.
		return CommonMrSdk.getInstance().getGameId(YLActivity.GetInstance());
	}

	//是否有退出界面
	public static boolean HasExitDialog()
	{
		// Synchronous, so the caller can check it before deciding whether to call ShowExitDialog.
		return CommonMrSdk.getInstance().hasExitGameDialog(YLActivity.GetInstance());
	}

	//展示退出界面
	public static void ShowExitDialog()
	{
		YLActivity.GetInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				CommonMrSdk.getInstance().showExitGameDialog(YLActivity.GetInstance());
			}
		});
	}

	//设置小精灵位置
	public static void SetFloatXY(final String param)
	{
		YLActivity.GetInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					JSONObject json = (JSONObject)new JSONTokener(param).nextValue();
					// A missing x or y defaults to 0 through optInt.
					int x = json.optInt("x");
					int y = json.optInt("y");

					CommonMrSdk.getInstance().setFloatInitXY(x, y);
				}
				catch (Exception e)
				{
					Logger.Error("HSSDKPlugin.SetFloatXY " + e.getMessage());
				}
			}
		});
	}

	//OAID
	public static String GetOaid()
	{
		// Synchronous, like GetGameId.
		return CommonMrSdk.getInstance().getOaid(YLActivity.GetInstance());
	}
}
