/*
 * Collects the SDK's shared settings as static fields: the key names used in request and response
 * data, relative server endpoint paths, server and client-side result codes, and helpers that
 * build storage file names and paths. Endpoint strings are built by joining a domain segment with
 * a query string when the class is initialized. Because they are built only then, reassigning a
 * segment field later does not change URLs that were already built. Each file helper hashes a
 * fixed input string into a stable hex file name and puts PATH_PREFIX in front of it.
 */
package com.telbeno.sdk.config;

import android.content.Context;

import com.telbeno.sdk.entity.MrError;
import com.telbeno.sdk.utils.MessageDigestHelper;

import java.io.File;

public class MrConstants {

    /**
     * Mutable holder that starts empty and can be overwritten at runtime. It is separate from
     * _OAID below, which only holds the key name "oaid".
     */
    public static String OAID = "";

    /**
     * Mutable starting coordinates, x 0 and y 700. They are plain statics, so a value assigned at
     * runtime replaces these defaults for every reader.
     */
    public static int floatInitX = 0;
    public static int floatInitY = 700;

    /** 激活相关信息 */
    public static String ACTIVATE_FLAG = "R2CNACTIVATEFLAG";
    /**
     * Unlike most constants here, these flag strings are not final and can be reassigned.
     */
    public static String ACTIVATE_LOGIN_FLAG = "R2CNACTIVATELOGINFLAG";
    /** 自动游客登录标记判断用*/
    public static String AUTO_GUEST_LOGIN_FLAG = "HCRAUTOGUESSLOGINFLAG";

    public static final String SP_USERNAME_KEY = "r2cn_username";
    public static final String SP_GUESTLOGIN_KEY = "r2cn_guestlogin";

    public static final String SDK_VERSION = "v3.0.5";

    /**
     * Key-name constants: each value is the literal key string, so editing one renames that key
     * wherever the constant is referenced.
     */
    public static final String _BRAND = "brand";
    public static final String _DEVICE_ID = "deviceid";
    public static final String _OS = "os";
    public static final String _PLATFORM= "platform";

    public static final String _USERNAME = "username";
    public static final String _FULLNAME = "fullname";
    public static final String _PHONE = "phone";
    public static final String _PASSWORD = "password";
    public static final String _SIGN = "sign";
    public static final String _DATA = "data";
    public static final String _IDCARDNUM = "idcardnum";

    public static final String _OPENID = "openid";
    public static final String _USERTYPE = "usertype";

    public static final String _UID = "uid";
    public static final String _STATE = "state";
    public static final String _RID = "rid";
    public static final String _TOKEN = "token";

    public static final String _SDK_VERSION = "sdkversion";
    public static final String _APP_VERSION = "appversion";
    public static final String _OS_VERSION = "osversion";
    public static final String _VERIFY = "verify";

    public static final String _IS_SIMULATOR = "is_simulator";
    /**
     * Not final, unlike the keys around it, so its value can be replaced at runtime.
     */
    public static String _HAS_NEW_MESSAGE = "hasNew";
    public static final String _HAS_NEW_GIFT = "has_new_gift";
    public static final String _GIFT_IS_GET = "is_get";

    public static final String _MESSAGE = "msg";
    public static final String _CODE = "code";
    /**
     * _TYPE and _MESSAGE_TYPE both hold "type", and _TITLE and _MESSAGE_TITLE both hold "title".
     * Different constants can resolve to the same key.
     */
    public static final String _TYPE = "type";

    public static final String _MONEY = "money";
    public static final String _NOTIFY_URL = "notifyurl";
    public static final String _TIME = "time";

    public static final String _GAME_NAME = "game_name";
    public static final String _GAME_ID = "gameid";
    public static final String _GAME_CNO = "gamecno";
    public static final String _GAME_UID = "game_uid";

    public static final String _NETWORK_TYPE = "networktype";
    public static final String _OAID = "oaid";
    public static final String _ANDROID_ID = "android_id";
    public static final String _AD_ID = "adid";
    public static final String _IMEI = "imei";
    public static final String _MAC = "mac";
    public static final String _OPERATORS = "operators";
    public static final String _PACKAGE_NAME = "packagename";
    public static final String _PACKAGE_SIZE = "packagesize";
    public static final String _APP_LIST = "app_list";

    public static final String _IS_GAME_ON_SALE = "is_game_on_sale";

    public static final String _PRODUCT_ID = "productid";
    public static final String _PRODUCT_IDS = "productids";
    public static final String _LANG = "lang";
    public static final String _CNO = "cno";
    public static final String _EXTRA_DATA = "extradata";
    public static final String _VSIGN = "vsign";
    public static final String _PAY_TYPE = "paytype";
    public static final String _CHANNEL = "channel";
    public static final String _TITLE = "title";
    public static final String _URL = "url";
    public static final String _RECEIPTDATA = "receiptdata";
    public static final String _PAYDATA = "paydata";

    public static final String _SERVER_ID = "serverid";
    public static final String _ROLE_LEVEL = "rolelevel";
    public static final String _ROLE_ID = "roleid";
    public static final String _ROLE_NAME = "rolename";
    public static final String _BOX_UID = "box_uid";

    //wxqr
    public static String _WX_CODE = "image";
    /**
     * These keys are non-final statics, so they can be reassigned.
     */
    public static String _WX_APPID = "appid";
    public static String _WX_SCENE = "scene";

    public static String WX_URL = "https://qrcode.example/code/unlimit";//获取二维码地址
    public static String WX_APPID_VAULE = "YOUR_WX_APPID";

    /**公告数据json数据相关字段*/
    public static String _MESSAGE_LIST = "list";
    /**
     * Easy to confuse: _MESSAGEID is "messageId", while _MESSAGE_ID is just "id".
     */
    public static String _MESSAGEID = "messageId";
    public static String _MESSAGE_TYPE = "type";
    public static String _MESSAGE_ID = "id";
    public static String _MESSAGE_TITLE = "title";
    public static String _MESSAGE_CONTENT = "content";
    public static String _MESSAGE_DIGEST = "digest";
    public static String _MESSAGE_CREATETIME = "createTime";
    public static String _MESSAGE_ISREAD = "isRead";
    public static String _MESSAGE_EXTRA = "extra";

    public static final String _GIFT_NAME = "gift_name";
    public static final String _GIFT_LIST = "gift_list";
    public static final String _GIFT_DETAIL = "gift_detail";


    public static final String _GIFT_ID = "gift_id";
    public static final String _CDK = "cdk";
    public static final String _CDK_NAME = "cdk_name";
    public static final String _CDK_DETAIL = "cdk_detail";
    public static final String _CDK_START_TIME = "start_time";
    public static final String _CDK_END_TIME = "end_time";
    public static final String _ISRT = "isrt";
    public static final String _ISNEW = "isnew";
    public static final String _CDK_IS_EXCHANGE = "is_exchange";

    public static final String PRODUCT = "product";
    public static final String PRODUCT_NAME = "product_name";
    public static final String PRODUCT_PRICE = "price";
    public static final String PRODUCT_SUMMARY = "summary";
    public static final String PRODUCT_GOLD = "gold";
    /**
     * 返回数据缺省异常码
     */
    public interface RESPONSE_FAIL_CODE {
        /**
         * Client-side codes in the 3000 range, so they don't overlap any server code listed below
         * (0, 101-121, 506-508, 1001, -9001 to -9003). PAY_ERROR (3003) has no prebuilt MrError
         * below.
         */
        int NULL = 3000, CANCEL = 3001, ILLEGAL = 3002, PAY_ERROR = 3003, TOUTIAO_ADID_NULL = 3004;
    }
    /**
     * Each error is built once, when the class loads, and the same instance is shared by every
     * place that uses it.
     */
    public static final MrError NULL_ERROR = new MrError(RESPONSE_FAIL_CODE.NULL, "response is null");
    public static final MrError CANCEL_ERROR = new MrError(RESPONSE_FAIL_CODE.CANCEL, "user cancel the task");
    public static final MrError ILLEGAL_ERROR = new MrError(RESPONSE_FAIL_CODE.ILLEGAL, "response validate sign failed in client");
    public static final MrError TOUTIAO_ADID_NULL_ERROR = new MrError(RESPONSE_FAIL_CODE.TOUTIAO_ADID_NULL, "toutiao adid is null");

    /**
     * 30000 ms is 30 seconds.
     */
    public static final int TIME_OUT = 30000;//超时毫秒数

    /*服务器域名*/
    public static String MAIN_DOMAIN = "https://api.platform.example";

    /**
     * Path segments that the URL fields below are built from. Each URL is fixed when the class
     * loads; for example, REGISTER_URL becomes "/api/sdk/?ct=user&ac=register". Setting
     * LOGIN_DOMAIN afterwards leaves REGISTER_URL and its neighbours unchanged.
     */
    public static String LOGIN_DOMAIN = "/api/sdk/";
    public static String ROLE_DOMAIN = "/api/role/";
    public static String GIFT_DOMAIN = "/api/gift/";
    public static String PAY_DOMAIN = "/payment/";
    public static String WEB_PAY_DOMAIN = "/phalapi/";
    public static String MESSAGE_DOMAIN = "/api/message/";
    public static String UPDATE_DOMAIN = "/api/update/";
    public static String REBATE_DOMAIN = "/api/rebate/";

    /**
     * These two are written out in full rather than built from LOGIN_DOMAIN, so editing that
     * segment's initializer does not move them.
     */
    public static String UPLOAD_CRASH_INFO_URL = "/api/sdk/?ct=crash";
    public static String UPLOAD_ERROR_INFO_URL = "/api/sdk/?ct=exception";


    /**
     * User-account actions: every one is LOGIN_DOMAIN with ct=user, and only the ac value differs.
     */
    public static String REGISTER_URL = LOGIN_DOMAIN + "?ct=user&ac=register";
    public static String LOGIN_URL = LOGIN_DOMAIN + "?ct=user&ac=login";
    public static String BIND_URL = LOGIN_DOMAIN + "?ct=user&ac=bind";
    public static String PWD_URL = LOGIN_DOMAIN + "?ct=user&ac=findpsw";
    public static String CODE_URL = LOGIN_DOMAIN + "?ct=user&ac=send";
    public static String TERMS_URL = LOGIN_DOMAIN + "?ct=user&ac=protocol";
    public static String QUERY_USERINFO_URL = LOGIN_DOMAIN + "?ct=user&ac=getuid";

    public static String ACTIVATE_URL = LOGIN_DOMAIN + "?ct=user&ac=activate";
    public static String ACTIVATE_LOGIN_URL = LOGIN_DOMAIN + "?ct=user&ac=activateLogin";

    public static String INIT_URL = LOGIN_DOMAIN + "?ct=user&ac=init";

    public static String QUERY_USER_DETAIL_INFO_URL = LOGIN_DOMAIN + "?ct=user&ac=detailinfo";
    public static String OBTAIN_GAME_BROADCAST_URL = LOGIN_DOMAIN + "?ct=extend&ac=notice";


    /**
     * 游戏信息
     */
    public static String GAMEINFO_FORMATE_URL = "/api3/user/?ct=info&ac=res&gameid=%s";

    /**
     * Differs from QUERY_USER_DETAIL_INFO_URL only in using ct=extend with ac=userdetail. Unlike
     * GAMEINFO_FORMATE_URL above, whose %s must be filled with String.format, this URL is complete
     * as built.
     */
    public static String QUERY_USER_DETAIL_INFO_URL02 = LOGIN_DOMAIN + "?ct=extend&ac=userdetail";

    public static String QUERY_REALNAME_STATE_URL = LOGIN_DOMAIN + "?ct=extend&ac=realname_state";
    public static String REALNAME_URL = LOGIN_DOMAIN + "?ct=extend&ac=realname";

    public static String HEARTBEAT_URL = LOGIN_DOMAIN + "?ct=extend&ac=heartbeat";

    //查询支付返回
    public static String QUERY_PAY_ORDER_STATUS = LOGIN_DOMAIN + "?ct=extend&ac=orderState";

    //绑定手机号
    public static String BIND_PHONE_URL = LOGIN_DOMAIN + "?ct=extend&ac=bindPhone";
    /**
     * The ac values for these phone actions are case-sensitive strings and are sent exactly as
     * written.
     */
    public static String OBTAIN_BIND_PHONE_CODE_URL = LOGIN_DOMAIN + "?ct=extend&ac=bindPhoneCode";

    public static String GET_BIND_PHONE_NUM = LOGIN_DOMAIN + "?ct=extend&ac=getBindPhone";

    /**服务器返回码*/
    /**
     * 请求成功
     */
    public static final int RESPONSE_SUCCESS = 0;


    /**
     * 账号已存在
     */
    public static final int E_ACCOUNT_EXIST = 103;
    /**
     * 账号格式错误
     */
    public static final int E_ACCOUNT_FORMAT = 101;
    /**
     * 手机号格式不正确
     */
    public static final int E_PHONE_FORMAT = 102;
    /**
     * 手机号码已存在
     */
    public static final int E_PHONE_EXIST = 104;
    /**
     * 密码格式错误
     */
    public static final int E_PASSWORD_FORMAT = 105;
    /**
     * 账号不存在
     */
    public static final int E_ACCOUNT_NO_EXIST = 106;
    /**
     * 密码错误
     */
    public static final int E_PASSWORD_ERROR = 107;
    /**
     * 无效的token
     */
    public static final int E_TOKEN_ERROR = 108;
    /**
     * 账号或密码为空
     */
    public static final int E_ACCOUNT_OR_PASSWORD_NULL = 109;

    /** 手机号不存在 */
    public static final int E_PHONE_NO_EXIST = 114;

    /**
     * 账号登录异常
     */
    public static final int E_LOGIN_ERROR_MULTI = 110;
    /**
     * 账号异常
     */
    public static final int E_ACCOUNT_ABNORMAL = 111;
    /**
     * 当前账户已绑定
     */
    public static final int E_CURRENT_ACCOUNT_ALREADY_BOUND = 112;
    /**
     * 当前手机已绑定
     */
    public static final int E_CURRENT_PHONE_ALREADY_BOUND = 113;
    /**
     * 发送验证码异常
     */
    public static final int E_CODE_SEND_MULTI = 121;

    /**
     * 内部错误(通配)
     */
    public static final int E_SYSTEM_INTERNAL_ERROR = 506;
    /**
     * 接口不存在
     */
    public static final int E_API_NO_EXIST = 507;
    /**
     * 系统繁忙
     */
    public static final int E_SYSTEM_BUSY = 508;

    /**
     * 验证码错误
     */
    public static final int E_CODE_ERROR = 1001;

    /**
     * 查询项目列表错误
     */
    public static final int E_QUERY_ITEM_ERROR = -9001;
    /**
     * 创建订单错误
     */
    public static final int E_PLACE_ORDER_ERROR = -9002;
    /**
     * 充值错误
     */
    public static final int E_PAY_ERROR = -9003;


    /**
     * Payment URLs carry only an ac parameter, with no ct. For example, QUERY_ITEM_URL is
     * "/payment/?ac=productList".
     */
    public static String QUERY_ITEM_URL = PAY_DOMAIN+"?ac=productList";
    public static String PLACE_ORDER_URL = PAY_DOMAIN + "?ac=sdkOrder";
    public static String NOTIFY_ORDER_URL = PAY_DOMAIN + "?ac=sdkResponse";
    /** 是否执行过头条广告回调 */
    public static String QUERY_PAY_IS_ADCALLBACK = LOGIN_DOMAIN + "?ct=extend&ac=isAdCallback";

    /**
     * ROLE_INFO_URL has a ct parameter but no ac, unlike the gift URLs below.
     */
    public static String ROLE_INFO_URL = ROLE_DOMAIN+ "?ct=role";
    public static String QQVIP_GIFT_URL = GIFT_DOMAIN + "?ct=QQVip";

    /**
     * Gift and code actions: each is GIFT_DOMAIN with ct=cdk and a different ac.
     */
    public static String GAME_GIFTS_URL = GIFT_DOMAIN + "?ct=cdk&ac=gift";
    public static String GAME_GIFT_RECEIVE_URL = GIFT_DOMAIN + "?ct=cdk&ac=receive";
    public static String GAME_CDK_EXCHANGE_URL = GIFT_DOMAIN + "?ct=cdk&ac=exchange";
    public static String GAME_GIFT_READ_URL = GIFT_DOMAIN + "?ct=cdk&ac=giftRead";


    /**
     * Message actions use ct=message, and the notice actions below use ct=notice, all under
     * MESSAGE_DOMAIN.
     */
    public static String MESSAGE_HAS_NEWS_URL = MESSAGE_DOMAIN+"?ct=message&ac=hasNew";
    public static String MESSAGE_LIST_URL = MESSAGE_DOMAIN + "?ct=message&ac=getList";
    public static String MESSAGE_DETAIL_URL = MESSAGE_DOMAIN + "?ct=message&ac=detail";

    public static String BROADCAST_GET_NOTICE = MESSAGE_DOMAIN + "?ct=notice&ac=getNotice";
    public static String BROADCAST_HIDE_NOTICE = MESSAGE_DOMAIN + "?ct=notice&ac=hideNotice";

    /**联网检测版本更新接口地址*/
    public static String UPDATE_APK_URL = UPDATE_DOMAIN + "?ct=sdkDownload&ac=isForceUpdate";

    /**联网请求返利数据接口地址*/
    public static String REBATE_INFO_URL = REBATE_DOMAIN + "?ct=rebate&ac=getRebateInfo";
    /**
     * Rebate actions: each is REBATE_DOMAIN with ct=rebate and a different ac.
     */
    public static String REBATE_RECEIVE_URL = REBATE_DOMAIN + "?ct=rebate&ac=receiveRebate";
    public static String REBATE_EXCHANGE_URL = REBATE_DOMAIN + "?ct=rebate&ac=exchangeRebate";
    public static String REBATE_IS_OPEN_URL = REBATE_DOMAIN + "?ct=rebate&ac=isRebateOpen";

    /**
     * Pay-type values. The first one equals the value that MrPayChannelMap returns for code "2",
     * so the two sets of names overlap.
     */
    public static final String R2_PAY_TYPE_ALI = "alipay";
    public static final String R2_PAY_TYPE_WECHAT = "wechatpay";
    public static final String R2_PAY_TYPE_UNION = "unionpay";

    public static final String NET_PROTO = "https://";
    public static final String NET_DOMAIN = "games.example";

    /**
     * This path is relative and has no leading separator, so a root directory must be put in front
     * of it. With "/" as separator it reads "android/data/telbeno/".
     */
    public static String PATH_PREFIX = "android" + File.separator + "data" + File.separator + "telbeno" + File.separator;

    /**
     * 登陆token保存文件名
     */
    public static String getLoginTokenAppSaveFileName() {
        // The name is the hex MD5 of a fixed input. It comes out the same on every run and device,
        // so stored data can be found again without saving the name anywhere. Changing the input
        // string makes files written before the change unreachable under the new name.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2cnlogintokensavename");
    }

    /**
     * mContext must not be null, because getPackageName is called on it. Like PATH_PREFIX, the
     * result is relative, so a root directory still has to be put in front.
     */
    public static String getLoginTokenSdCardSaveFilePath(Context mContext) {
        // The path is per package. For example, it gives "android/data/telbeno/" + package name +
        // "/" + 32-character hex name.
        return PATH_PREFIX + mContext.getPackageName() + File.separator + getLoginTokenAppSaveFileName();
    }


    /**
     * 登陆 DeviceId 文件名
     */
    public static String getDeviceIdAppSaveFileName() {
        // A different fixed input from the login-token name, so the two hashes and file names
        // differ.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2cndeviceidsavename");
    }

    /**
     * The middle folder is the fixed "deviceid" instead of the package name. The path is therefore
     * the same for every package, for example "android/data/telbeno/deviceid/" plus the hex name,
     * and apps sharing the SDK resolve to one location.
     */
    public static String getDeviceIdSdCardSaveFilePath(Context mContext) {
        return PATH_PREFIX + "deviceid" + File.separator + getDeviceIdAppSaveFileName();
    }

    /**
     * 激活Flag save file name
     */
    public static String getActivateFlagAppSaveFileName() {
        // Hashes its own input, so the name differs from the token and device-id names.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2activateflagsavename");
    }
    /**
     * A per-package path, built the same way as the login-token path. mContext must not be null.
     */
    public  static String getActivateFlagSdCardSaveFilePath(Context mContext) {
        return PATH_PREFIX + mContext.getPackageName() +
                File.separator + getActivateFlagAppSaveFileName();
    }

    /**
     * 激活时间保存文件名
     */
    public static String getActivateTimeAppSaveFileName() {
        // Uses its own input string, so the activation-time file never shares a name with the
        // activation-flag file in the same folder.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2activatetimesavename");
    }

    /**
     * Sits in the same per-package folder as the activation flag; only the hashed file name
     * differs.
     */
    public  static String getActivateTimeSdCardSaveFilePath(Context mContext) {
        return PATH_PREFIX + mContext.getPackageName() +
                File.separator + getActivateTimeAppSaveFileName();
    }


    /**
     * 激活登陆Flag save file name
     */
    public static String getActivateLoginFlagAppSaveFileName() {
        // Uses a distinct input, so this name differs from the activation-flag name even though
        // both sound alike.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2activateloginflagsavename");
    }
    /**
     * A per-package path like the other activation files. mContext must not be null.
     */
    public  static String getActivateLoginFlagSdCardSaveFilePath(Context mContext) {
        return PATH_PREFIX + mContext.getPackageName() +
                File.separator + getActivateLoginFlagAppSaveFileName();
    }

    /**
     * logcat save file name
     */
    public static String getLogcatAppSaveFileName() {
        // Fixed hashed name, so each run resolves to the same file name.
        return MessageDigestHelper.MD5_DIGEST_HEX("r2logcatsavename");
    }

    /**
     * A per-package path built the same way as the others, so files from different packages don't
     * collide.
     */
    public  static String getLogcatSdCardSaveFilePath(Context mContext) {
        return PATH_PREFIX + mContext.getPackageName() +
                File.separator + getLogcatAppSaveFileName();
    }

}
