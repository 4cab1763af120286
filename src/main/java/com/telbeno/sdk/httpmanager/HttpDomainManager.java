/*
 * Keeps one shared, lazily created list of base addresses for network requests. setDomainList
 * rebuilds the list on every call: a non-empty JSON array string is parsed into it and saved to
 * shared preferences. Otherwise the saved string is parsed, and when that is missing or not a JSON
 * array the built-in addresses are copied in. getDomainList returns the live list, which stays
 * null until setDomainList has run once.
 */
package com.telbeno.sdk.httpmanager;

import android.content.Context;
import android.text.TextUtils;

import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Http域名连接管理类
 */
public class HttpDomainManager{
    private static HttpDomainManager SINGLETON = null;

    /**
     * Replaced by a new list on every setDomainList call; until the first call it is null, and
     * getDomainList returns that null as is.
     */
    private List<String> addressList = null;

    /**
     * 默认域名列表
     */
    private String[] domainArray = {
            "https://api1.example",
            "http://203.0.113.10",
            "https://api2.example",
            "http://203.0.113.11"};

    private HttpDomainManager(){

    }

    public static HttpDomainManager getInstance(){
        // The lock is taken only while no instance exists; the inner check stops two threads that
        // both passed the outer one from each creating an instance.
        if(SINGLETON == null){
            synchronized (HttpDomainManager.class){
                if (SINGLETON == null){
                    SINGLETON = new HttpDomainManager();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * 设置域名列表
     * 1、若传入的域名列表不为空，使用该列表，并保存到本地
     * 2、否则优先使用本地保存的域名，其次使用默认域名
     *
     * @param domainList JSON 数组格式的域名列表，可为空
     */
    public void setDomainList(Context context, String domainList) {
        // A fresh list each time, so entries from an earlier call never carry over; parseJson
        // appends into this list.
        addressList = new ArrayList<>();
        if (TextUtils.isEmpty(domainList)){
            String localDomainList = SharedPreferenceUtil.getNetDomain(context);
            MrLogger.d("HttpDomainManager local domainList:" + localDomainList);
            // parseJson only runs on a non-empty saved string, and a failed parse has already
            // cleared the list, so the defaults go into an empty list.
            if (TextUtils.isEmpty(localDomainList) || !parseJson(localDomainList)){
                for (int i = 0; i < domainArray.length; i++) {
                    addressList.add(domainArray[i]);
                }
            }
        } else if (parseJson(domainList)) {
            // Only a string that parsed is saved, so a later call with no list falls back to it
            // before the defaults.
            SharedPreferenceUtil.saveNetDomain(context, domainList);
        } else {
            // 列表无法解析时按未传入处理
            setDomainList(context, null);
        }
    }

    /**
     * json 解析; false, with nothing added, when json is no JSON array
     */
    private boolean parseJson(String json){
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                String domain = jsonArray.getString(i);
                addressList.add(domain);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            MrLogger.e("HttpDomainManager setDomainList Exception:" + e.getMessage());
            // Clearing drops anything added before the failing step, so a failed parse always
            // leaves the list empty.
            addressList.clear();
            return false;
        }
    }

    /**
     * 获取可用域名
     */
    public List getDomainList(){
        // Hands out the manager's own list object, not a copy, as a raw List.
        return addressList;
    }
}
