/*
 * Plain holder for a channel login; ThirdRequestLoginData sends its login type under "logintype"
 * and its openid under MrConstants._OPENID.
 */
package com.telbeno.common.entity.pojo;

/**
 * 渠道登录信息: the channel's login type and the player's openid in that channel.
 */
public class TencentLoginInfo {
    private String loginType;
    private String openId;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
