/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * the pay channels the plugin has sub-packages for, by channel code (13 = WeChat).
 */
package com.bramelio.plugin.conf.code;

public enum TRANS_TYPE {
    WECHAT_WAP_PAY("13"),
    WECHAT_PLUGIN_PAY("14"),
    QQ_PAY("25");

    private final String code;

    TRANS_TYPE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
