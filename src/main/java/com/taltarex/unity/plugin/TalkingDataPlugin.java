/*
 * Parses JSON strings from the caller and forwards the values to TalkingDataAppCpa, TalkingDataGA,
 * TDGAAccount, TDGAItem, TDGAMission and TDGAVirtualCurrency. Most methods return early on a null
 * or empty string, and they log parse or SDK exceptions without rethrowing them. OnChargeSuccess,
 * OnMissionBegin and OnMissionCompleted pass the raw string as an id instead of parsing it.
 * OnRegister through OnCreateRole pass the string through with no check at all.
 */
package com.taltarex.unity.plugin;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.taltarex.unity.YLActivity;
import com.taltarex.unity.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TalkingDataPlugin
{
	//初始化SDK
	public static void InitSDK(String param)
	{
		if (param == null || "".equals(param))
		{
			return;
		}

		try
		{
			JSONObject json = (JSONObject)new JSONTokener(param).nextValue();

			// The null fallback tells a missing key apart from an empty value; each service is
			// initialized only when both of its keys exist, so {"appIdGA":"a","channelIdGA":"b"}
			// initializes only TalkingDataGA.
			String appId = json.optString("appId", null);
			String channelId = json.optString("channelId", null);
			String appIdGA = json.optString("appIdGA", null);
			String channelIdGA = json.optString("channelIdGA", null);

			if (appId != null && channelId != null)
			{
				TalkingDataAppCpa.init(YLActivity.GetInstance(), appId, channelId);
			}

			if (appIdGA != null && channelIdGA != null)
			{
				TalkingDataGA.init(YLActivity.GetInstance(), appIdGA, channelIdGA);
			}
		}
		catch (Exception e)
		{
			Logger.Error("TalkingDataPlugin.InitSDK " + e.getMessage());
		}
	}

	//玩家账户帐号信息设置
	public static void StatAccount(String param)
	{
		if (param == null || "".equals(param))
		{
			return;
		}

		try
		{
			JSONObject json = (JSONObject)new JSONTokener(param).nextValue();

			// A missing accountId sets the account with "", because optString falls back to the
			// empty string.
			TDGAAccount account = TDGAAccount.setAccount(json.optString("accountId"));

			//设置账户类型
			if (json.has("accountType"))
			{
				// The index is matched against each constant's ordinal, so 1 selects the second
				// AccountType; an index with no match leaves the account type unset.
				int index = json.optInt("accountType");
				TDGAAccount.AccountType[] types = TDGAAccount.AccountType.values();
				for (int i = 0; i < types.length; i++)
				{
					if (index == types[i].ordinal())
					{
						account.setAccountType(types[i]);
						break;
					}
				}
			}
			//设置账户名
			if (json.has("accountName"))
			{
				account.setAccountName(json.optString("accountName"));
			}
			//设置等级
			if (json.has("level"))
			{
				account.setLevel(json.optInt("level"));
			}
			//设置性别
			if (json.has("gender"))
			{
				int index = json.optInt("gender");
				TDGAAccount.Gender[] genders = TDGAAccount.Gender.values();
				// An out-of-range index, such as -1 or a value past the last Gender constant, is
				// ignored rather than throwing.
				if (index >= 0 && index < genders.length)
				{
					account.setGender(genders[index]);
				}
			}
			//设置年龄
			if (json.has("age"))
			{
				account.setAge(json.optInt("age"));
			}
			//设置游戏服
			if (json.has("gameServer"))
			{
				account.setGameServer(json.optString("gameServer"));
			}
		}
		catch (Exception e)
		{
			Logger.Error("TalkingDataPlugin.StatAccount " + e.getMessage());
		}
	}

	//平台提交订单
	public static void OnChargeRequest(String param)
	{
		if (param == null || "".equals(param))
		{
			return;
		}

		try
		{
			JSONObject json = (JSONObject)new JSONTokener(param).nextValue();

			// Missing amounts become NaN through optDouble, and missing strings become "".
			TDGAVirtualCurrency.onChargeRequest(
				json.optString("orderId"), 
				json.optString("iapId"), 
				json.optDouble("currencyAmount"), 
				json.optString("currencyType"), 
				json.optDouble("virtualCurrencyAmount"), 
				json.optString("paymentType"));
		}
		catch (Exception e)
		{
			Logger.Error("TalkingDataPlugin.OnChargeRequest " + e.getMessage());
		}
	}

	//充值成功事件
	public static void OnChargeSuccess(String param)
	{
		if (param == null || "".equals(param))
		{
			return;
		}
		// param is taken as the order id as-is and is not parsed as JSON.
		TDGAVirtualCurrency.onChargeSuccess(param);
	}

	//购买虚拟道具
	public static void OnPurchase(String param)
	{
		if (param == null || "".equals(param))
		{
			return;
		}

		try
		{
			JSONObject json = (JSONObject)new JSONTokener(param).nextValue();

			TDGAItem.onPurchase(
				json.optString("item"), 
				json.optInt("itemNumber"), 
				json.optDouble("priceInVirtualCurrency"));
		}
		catch (Exception e)
		{
			Logger.Error("TalkingDataPlugin.OnPurchase " + e.getMessage());
		}
	}

	//使用虚拟道具
	public static void OnUse(String param)
	{
		if (param == null || "".equals(param))
		{
			return;
		}

		try
		{
			JSONObject json = (JSONObject)new JSONTokener(param).nextValue();

			TDGAItem.onUse(
				json.optString("item"), 
				json.optInt("itemNumber"));
		}
		catch (Exception e)
		{
			Logger.Error("TalkingDataPlugin.OnUse " + e.getMessage());
		}
	}

	//任务开始的事件
	public static void OnMissionBegin(String param)
	{
		if (param == null || "".equals(param))
		{
			return;
		}
		// The string is used directly as the mission id, with no JSON parsing.
		TDGAMission.onBegin(param);
	}

	//任务完成的事件
	public static void OnMissionCompleted(String param)
	{
		if (param == null || "".equals(param))
		{
			return;
		}
		TDGAMission.onCompleted(param);
	}

	//任务失败的事件
	public static void OnMissionFailed(String param)
	{
		if (param == null || "".equals(param))
		{
			return;
		}

		try
		{
			JSONObject json = (JSONObject)new JSONTokener(param).nextValue();

			TDGAMission.onFailed(
				json.optString("missionId"), 
				json.optString("cause"));
		}
		catch (Exception e)
		{
			Logger.Error("TalkingDataPlugin.OnMissionFailed " + e.getMessage());
		}
	}

	//自定义事件统计
	public static void OnEvent(String param)
	{
		if (param == null || "".equals(param))
		{
			return;
		}

		try
		{
			JSONObject json = (JSONObject)new JSONTokener(param).nextValue();
			String eventId = json.optString("eventId");
			Map<String, Object> eventData = null;

			// Every key other than eventId is copied with its raw JSON value. For example,
			// {"eventId":"e","lv":3} sends id "e" with {lv=3}, while {"eventId":"e"} leaves
			// eventData null and uses the one-argument overload.
			Iterator<String> keys = json.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				if (key.equals("eventId"))
				{
					continue;
				}

				if (eventData == null)
				{
					eventData = new HashMap<String, Object>();
				}

				eventData.put(key, json.opt(key));
			}

			if (eventData == null)
			{
				TalkingDataGA.onEvent(eventId);
			}
			else
			{
				TalkingDataGA.onEvent(eventId, eventData);
			}
		}
		catch (Exception e)
		{
			Logger.Error("TalkingDataPlugin.OnEvent " + e.getMessage());
		}
	}

	//广告-注册事件
	public static void OnRegister(String param)
	{
		// The ad-event methods from here down to OnCreateRole skip the null and empty check and
		// hand param to the SDK unchanged.
		TalkingDataAppCpa.onRegister(param);
	}

	//广告-登录事件
	public static void OnLogin(String param)
	{
		TalkingDataAppCpa.onLogin(param);
	}

	//广告-点击广告
	public static void OnReceiveDeepLink(String param)
	{
		TalkingDataAppCpa.onReceiveDeepLink(param);
	}

	//广告-创建角色事件
	public static void OnCreateRole(String param)
	{
		TalkingDataAppCpa.onCreateRole(param);
	}

	//广告-充值事件
	public static void OnPay(String param)
	{
		// There is no empty check here; an empty or non-object string makes the parse throw and is
		// only logged.
		try
		{
			JSONObject json = (JSONObject)new JSONTokener(param).nextValue();

			// amount goes through optInt, so a fractional value is truncated (9.99 becomes 9) and
			// a missing one becomes 0.
			TalkingDataAppCpa.onPay(
				json.optString("userId"), 
				json.optString("orderId"), 
				json.optInt("amount"), 
				json.optString("currency"), 
				json.optString("payType"));
		}
		catch (Exception e)
		{
			Logger.Error("TalkingDataSDKPlugin.OnPay " + e.getMessage());
		}
	}

	//获取设备ID
	public static String GetDeviceId()
	{
		// Reads the id from TalkingDataAppCpa using the current activity, on the caller's thread.
		return TalkingDataAppCpa.getDeviceId(YLActivity.GetInstance());
	}
}
