/*
 * Collects the order data set by the caller: uid, product, role details, server, gamecno, channel,
 * notify url, currency data and paystatus. The pay classes read it through the getters. Some
 * fields, such as roleVip and exchangeRate, have only setters here. isValid is the only check made
 * on the data.
 */
package com.telbeno.sdk.entity;

import android.text.TextUtils;

/**
 * 支付参数. paystatus 1 is the tencent YSDK pay dialog, any other value the web pay.
 */
public class MrPayEntity {
    private String uid;
    private String productid;
    private String productDesc;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String roleVip;
    private String fightValue;
    /**
     * A float, unlike the other role details, which are strings.
     */
    private float roleBalance;
    private String partyName;
    private String extradata;
    private String serverid;
    private String serverName;
    private String gamecno;
    private String channel;
    private String notifyurl;
    private int exchangeRate;
    private String currencyName;
    /**
     * 0 until setPaystatus is called.
     */
    private int paystatus;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setFightValue(String fightValue) {
        this.fightValue = fightValue;
    }

    public void setRoleBalance(float roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getExtradata() {
        return extradata;
    }

    public void setExtradata(String extradata) {
        this.extradata = extradata;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGamecno() {
        return gamecno;
    }

    public void setGamecno(String gamecno) {
        this.gamecno = gamecno;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getNotifyurl() {
        return notifyurl;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public int getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(int paystatus) {
        this.paystatus = paystatus;
    }

    /**
     * An order needs the product, the role and its server.
     */
    public boolean isValid() {
        // TextUtils.isEmpty is true for both null and "". Example: productid "p1", roleid "" and
        // serverid "s1" gives false. uid, channel and the other fields are not checked.
        return !TextUtils.isEmpty(productid) && !TextUtils.isEmpty(roleid)
                && !TextUtils.isEmpty(serverid);
    }
}
