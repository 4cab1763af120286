/*
 * Builds the parameters and relative URL for a request to the platform. A subclass names its URL
 * and may extend buildRequestParams by calling super and adding its own keys. The sender reads
 * getRequestParams, which rebuilds the map on every call. The common set mixes manifest metadata,
 * device identifiers, build and package facts, the network type and the current time, all read
 * through the stored Context.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrDeviceIdUtil;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 请求数据基类: the common parameters, and the relative URL of each request.
 */
public abstract class RequestData {
    /**
     * Every parameter lookup goes through this Context, so it must stay usable for as long as the
     * request may be built.
     */
    protected Context mCtx;

    public RequestData(Context ctx) {
        mCtx = ctx;
    }

    /**
     * 公共参数; subclasses call super and put theirs on top.
     */
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = new MrRequestMap();
        params.put(MrConstants._GAME_ID, MetadataHelper.getMrGameId(mCtx));
        params.put(MrConstants._PLATFORM, MetadataHelper.getMrPlatform(mCtx));
        params.put(MrConstants._DEVICE_ID, MrDeviceIdUtil.getDeviceId(mCtx));
        params.put(MrConstants._OS, "android");
        params.put(MrConstants._OS_VERSION, Build.VERSION.RELEASE);
        params.put(MrConstants._BRAND, Build.BRAND);
        params.put(MrConstants._SDK_VERSION, MrConstants.SDK_VERSION);
        params.put(MrConstants._APP_VERSION, getAppVersion());
        params.put(MrConstants._PACKAGE_NAME, mCtx.getPackageName());
        params.put(MrConstants._OAID, MrDeviceIdUtil.getOaid(mCtx));
        params.put(MrConstants._IMEI, MrDeviceIdUtil.getImei(mCtx));
        params.put(MrConstants._ANDROID_ID, MrDeviceIdUtil.getAndroidId(mCtx));
        params.put(MrConstants._NETWORK_TYPE, getNetworkType());
        // Seconds since the epoch: the millisecond clock is divided by 1000 and truncated, so
        // 12345678 ms becomes "12345".
        params.put(MrConstants._TIME, String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * Relative to the host, e.g. "/api/sdk/?ct=user&ac=init".
     */
    public abstract String getRequestUrl();

    /**
     * What NetworkUtil sends.
     */
    public MrRequestMap getRequestParams() {
        // Nothing is cached: each call reads the clock and device state anew, so two calls can
        // differ in the time value.
        return buildRequestParams();
    }

    private String getAppVersion() {
        try {
            // Returns versionName from the package info. A package that can't be found gives an
            // empty string instead of failing the whole request.
            return mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Gives the active network's type name in lower case, so "WIFI" becomes "wifi". No
            // service, no active network or no name all give "none".
            return info == null || info.getTypeName() == null ? "none" : info.getTypeName().toLowerCase();
        } catch (SecurityException e) {
            // A refused network-state lookup gives an empty string, which is told apart from the
            // no-network "none".
            return "";
        }
    }
}
