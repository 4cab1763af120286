/*
 * Checks the payment environment and request, then opens the payment screen. checkPayPrerequisites
 * runs an ordered chain of gates over flags held in the MessageCache singleton: plugin
 * initialised, main thread, manifest permissions, required parameters, request parsing, device
 * info, channel subpackage, client installs and native library. Any gate that fails returns false,
 * usually with a long toast, and some also report an error code through MerchantRouteManager. On
 * success the request is kept in the cache and in the inherited requestParams, which
 * startPayActivity then passes to PayMethodActivity. modelCallBack ignores every task message.
 */
package com.bramelio.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.conf.code.TRANS_TYPE;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.core.EnvironmentChecker;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.device.ClientType;
import com.bramelio.plugin.device.DeviceInfoBuilder;
import com.bramelio.plugin.device.DeviceUtils;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.DeviceInfoManager;
import com.bramelio.plugin.manager.SoLibraryLoader;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.manager.route.MerchantRouteManager;
import com.bramelio.plugin.manager.route.dto.RequestParams;
import com.bramelio.plugin.presenter.PayMethodActivity;
import com.bramelio.plugin.utils.RequestParser;
import com.bramelio.plugin.utils.StringUtils;
import com.bramelio.plugin.utils.ToastBuilder;

/**
 * Validates the environment and the request before payment. The accepted request lives in the
 * inherited field requestParams.
 */
public final class PayApi extends BaseApi {

    // 结果返回
    @Override
    public final void modelCallBack(TaskMessage taskMessage) {
    }

    // 开始支付
    public final void startPayActivity() {
        // Uses requestParams and PluginConfig.context as left by the last successful
        // checkPayPrerequisites, so that call must come first.
        Context context = PluginConfig.context;
        // The request travels as a Serializable extra under the key PRE_SIGN_STR, so RequestParams
        // must stay serializable and the receiving screen must read the same key.
        Intent intent = new Intent(context, PayMethodActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PRE_SIGN_STR", requestParams);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // 预兼容处理
    public final boolean checkPayPrerequisites(Context context, Object obj) {
        EnvironmentChecker checker = EnvironmentChecker.getInstance();
        MessageCache cache = MessageCache.getInstance();
        // The cache is cleared at the start of every call, before any flag below is read.
        cache.clearAll();
        // Stored globally before any check so that every toast below, and a later
        // startPayActivity, use this caller's context.
        PluginConfig.context = context;
        // 初始化标志位校验
        if (!cache.isInited()) {
            Log.e("bramelio", "未进行插件初始化");
            return false;
        }
        LogUtils.d("已完成插件初始化方法");
        // 主线程校验
        if (!cache.isMainThread()) {
            // This runs only while the cached flag is unset; once true is stored, later calls skip
            // the check. The thread name is compared case-insensitively with "main".
            boolean mainThreadFlag = Thread.currentThread().getName()
                    .equalsIgnoreCase("main");
            if (!mainThreadFlag) {
                new ToastBuilder(PluginConfig.context)
                        .setText("请传入请在主线程调用插件").setDuration(Toast.LENGTH_LONG).build().show();
                LogUtils.w("主线程调用验证失败");
                cache.setMainThreadFlag(false);
                return false;
            }
            LogUtils.d("主线程调用验证成功");
            cache.setMainThreadFlag(true);
        }
        // 验证权限
        if (!cache.isAddAllPermission()) {
            // Cached the same way as the thread check: a true result is stored and the permission
            // scan is not repeated.
            boolean permissionFlag = checker.hasAllPermissions(context);
            if (!permissionFlag) {
                new ToastBuilder(PluginConfig.context)
                        .setText("请传入请在AndroidManifest中添加所需权限").setDuration(Toast.LENGTH_LONG).build()
                        .show();
                LogUtils.w("权限验证校验失败");
                cache.setAddAllPermissionFlag(false);
                return false;
            }
            LogUtils.d("权限验证校验成功");
            cache.setAddAllPermissionFlag(true);
        }

        // 检验关键字
        if (cache.isUsePreSignTools() && (!cache.isAddMustRequestParams())) {
            new ToastBuilder(PluginConfig.context)
                    .setText("请传入必传参数后重试").setDuration(Toast.LENGTH_LONG).build().show();
            LogUtils.w("必填参数验证失败");
            return false;
        }
        LogUtils.d("必填参数验证成功");

        // 调用方式
        if (obj instanceof String) {
            requestParams = RequestParser.parse((String) obj);
            if (requestParams == null || StringUtils.isBlank(requestParams.mhtOrderAmt)) {
                new ToastBuilder(PluginConfig.context)
                        .setText("支付信息解析失败").setDuration(Toast.LENGTH_LONG).build().show();
                LogUtils.w("请求串转换失败");
                return false;
            }
            LogUtils.d("请求串转换成功");
        }
        if (obj instanceof RequestParams) {
            requestParams = (RequestParams) obj;
        }
        if (!cache.isUsePreSignTools()) {
            RequestParams r = requestParams;
            // Without pre-sign tools, all ten order fields must be non-blank; a single blank field
            // is enough to reject. This path only shows a toast.
            boolean anyBlank = (StringUtils.isBlank(r.appId) || StringUtils.isBlank(r.mhtOrderNo) || StringUtils.isBlank(r.mhtOrderName)
                    || StringUtils.isBlank(r.mhtOrderType)
                    || StringUtils.isBlank(r.mhtCurrencyType)
                    || StringUtils.isBlank(r.mhtOrderAmt)
                    || StringUtils.isBlank(r.mhtOrderDetail)
                    || StringUtils.isBlank(r.mhtOrderStartTime)
                    || StringUtils.isBlank(r.notifyUrl)
                    || StringUtils.isBlank(r.mhtCharset));
            if (anyBlank) {
                new ToastBuilder(PluginConfig.context)
                        .setText("请传入必传参数后重试").setDuration(Toast.LENGTH_LONG).build().show();
                return false;
            }
        }
        // Cached before the later gates, so a request that fails a gate further down still stays
        // in the cache. On success it is stored again at the end.
        cache.setRequestParams(requestParams);
        if ("13".equals(requestParams.payChannelType)) {
            // 查询微信启动入口，结果未使用
            context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        }
        // 初始化设备信息
        if (cache.getDeviceInfo() == null) {
            DeviceInfoBuilder deviceInfoBuilder = new DeviceInfoBuilder();
            // 客户端类型
            deviceInfoBuilder
                    .setClientType(ClientType.ANDROID);
            // On API 23 and above without phone-state permission, the device id slot uses the
            // ANDROID_ID and, when context is an Activity, a runtime request is made with code 123.
            if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                deviceInfoBuilder
                        .setDeviceId(DeviceUtils.getAndroidId(context));
                if (context instanceof Activity)
                    ((Activity) context).requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 123);
            } else {
                deviceInfoBuilder
                        .setDeviceId(DeviceUtils.getDeviceId(context));
            }
            // On the fallback path the device id and the Android id end up holding the same value.
            deviceInfoBuilder
                    .setAndroidId(DeviceUtils.getAndroidId(context));
            // 设备MODEL
            deviceInfoBuilder
                    .setModel(Build.MANUFACTURER + "|" + Build.MODEL);
            // 客户端系统版本
            deviceInfoBuilder
                    .setOsVersion(Build.VERSION.RELEASE);
            deviceInfoBuilder
                    .setScreen(DeviceUtils.getScreenSize(context));
            deviceInfoBuilder
                    .setNetwork(DeviceUtils.getNetworkType(context));
            deviceInfoBuilder
                    .setLanguage(DeviceUtils.getLanguage(context));
            deviceInfoBuilder
                    .setDensityDpi(DeviceUtils.getDensityDpi(context));
            deviceInfoBuilder
                    .setTime(DeviceUtils.getTime());
            // APP名称
            deviceInfoBuilder
                    .setAppName(DeviceUtils.getAppName(context));
            // APP版本
            deviceInfoBuilder
                    .setAppVersion(DeviceUtils.getAppVersion(context));
            deviceInfoBuilder
                    .setPackageName(DeviceUtils.getPackageName(context));
            deviceInfoBuilder
                    .setOperator(DeviceUtils.getSimOperator(context));
            deviceInfoBuilder
                    .setTimeZone(DeviceUtils.getTimeZone(context));
            // 设备信息
            cache.setDeviceInfo(DeviceInfoManager.getDeviceInfo(requestParams.appId,
                    requestParams.payChannelType, deviceInfoBuilder));
        }


        // Runs before the blank-channel check, so it is the first gate to report through
        // MerchantRouteManager, with code PE012.
        if (!EnvironmentChecker.hasChannelPackage(requestParams.payChannelType)) {
            new ToastBuilder(PluginConfig.context)
                    .setText("未添加该支付渠道子包").setDuration(Toast.LENGTH_LONG).build().show();
            MerchantRouteManager.getInstance().callMerchantFail(
                    BRAMELIO_ERROR_CODE.PE012.name(),
                    BRAMELIO_ERROR_CODE.PE012.getErrorMsg());
            LogUtils.w("未添加" + requestParams.payChannelType + "渠道子包");
            return false;
        }
        //渠道id不能为空
        // A blank channel is accepted only when hasViewPackage() returns true.
        if ((!EnvironmentChecker.hasViewPackage())
                && StringUtils.isBlank(requestParams.payChannelType)) {
            new ToastBuilder(PluginConfig.context)
                    .setText("请添加视图控件子包/或传入非空支付渠道标识").setDuration(Toast.LENGTH_LONG).build().show();
            // Reported as PE013, so the merchant can tell this case apart from a missing channel
            // subpackage.
            MerchantRouteManager.getInstance().callMerchantFail(
                    BRAMELIO_ERROR_CODE.PE013.name(),
                    BRAMELIO_ERROR_CODE.PE013.getErrorMsg());
            return false;
        }

        // 客户端是否安装
        boolean installFlag = EnvironmentChecker.isWechatInstalled(PluginConfig.context);
        // A missing client only matters when isCheckClient is set. Then only the two codes tested
        // below are rejected, with PE007. A blank channel records false and carries on, and any
        // other channel leaves the flag untouched. With isCheckClient off, the else branch runs
        // even without the client and stores true.
        if (!installFlag && cache.isCheckClient()) {
            boolean wechatWapPay = TRANS_TYPE.WECHAT_WAP_PAY.getCode().equals(
                    requestParams.payChannelType);
            boolean wechatPluginPay = TRANS_TYPE.WECHAT_PLUGIN_PAY.getCode()
                    .equals(requestParams.payChannelType);
            if (wechatWapPay || wechatPluginPay) {
                MerchantRouteManager.getInstance().callMerchantFail(
                        BRAMELIO_ERROR_CODE.PE007.name(),
                        BRAMELIO_ERROR_CODE.PE007.getErrorMsg());
                LogUtils.w("微信客户端未安装");
                cache.setWechatInstalledFlag(false);
                return false;
            }
            if (StringUtils.isBlank(requestParams.payChannelType)) {
                cache.setWechatInstalledFlag(false);
            }
        } else {
            LogUtils.w("微信客户端已安装");
            cache.setWechatInstalledFlag(true);
        }

        // This flag and the two version flags further down are set to true on every call that
        // reaches this point.
        cache.setWechatPaySupportVersionFlag(true);
        // qq客户端检验
        boolean qqInstalledFlag = EnvironmentChecker.isQqInstalled(context);
        // Works like the gate above for a second client, rejecting only TRANS_TYPE.QQ_PAY. This
        // one also shows a toast before it reports PE007.
        if (!qqInstalledFlag && cache.isCheckClient()) {
            if (TRANS_TYPE.QQ_PAY.getCode().equals(requestParams.payChannelType)) {
                new ToastBuilder(PluginConfig.context).setText("QQ客户端未安装").setDuration(Toast.LENGTH_LONG).build().show();
                MerchantRouteManager
                        .getInstance()
                        .callMerchantFail(
                                BRAMELIO_ERROR_CODE.PE007.name(),
                                BRAMELIO_ERROR_CODE.PE007
                                        .getErrorMsg());
                cache.setQqPayInstalledFlag(false);
                return false;
            }
            if (StringUtils.isBlank(requestParams.payChannelType)) {
                cache.setQqPayInstalledFlag(false);
            }
        } else {
            cache.setQqPayInstalledFlag(true);
        }
        cache.setQqPaySupportVersionFlag(true);
        cache.setWechatPluginPaySupportVersionFlag(true);

        // 验证是否加载动态库
        if (!cache.isSoLibraryLoaded()) {
            // The library is loaded at most until one call succeeds; after that the cached flag
            // skips loading. Success is judged by isLoaded after load returns.
            SoLibraryLoader.load();
            boolean status = SoLibraryLoader.isLoaded();
            if (!status) {
                new ToastBuilder(PluginConfig.context)
                        .setText("加载动态库失败").setDuration(Toast.LENGTH_LONG).build().show();
                cache.setSoLibraryLoaded(false);
                return false;
            }
        }
        // Also runs when the library was already loaded, so the flag is true on every successful
        // return.
        cache.setSoLibraryLoaded(true);
        LogUtils.d("校验通过");
        LogUtils.d(requestParams);
        cache.setRequestParams(requestParams);
        return true;
    }

}
