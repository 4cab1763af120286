/*
 * Holds one game role's report data as plain fields with getters and setters. RequestRoleData
 * reads every field into its request parameters, and clone gives a separate copy that can be
 * changed without touching the original.
 */
package com.telbeno.sdk.entity;

/**
 * 角色信息. Stored in MrUserInfoDbHelper with a status: "1" means not yet sent.
 */
public class MrRoleEntity implements Cloneable {
    private String type;
    private String userid;
    /**
     * Send state as text. The class comment gives the one value with a known meaning, and nothing
     * here checks or limits what is stored.
     */
    private String status;
    private String roleid;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    private String fightValue;
    /**
     * The only numeric field, starting at 0.0. RequestRoleData turns it into text with
     * String.valueOf, so 12.5f goes out as "12.5" and an unset balance as "0.0".
     */
    private float roleBalance;
    private String partyName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getFightValue() {
        return fightValue;
    }

    public void setFightValue(String fightValue) {
        this.fightValue = fightValue;
    }

    public float getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(float roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * Object.clone copies each field. Since every field is a String or a float, the copy shares
     * nothing mutable, and its setters leave the original alone.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable, so the checked exception
            // becomes an error instead of a declared throw.
            throw new AssertionError(e);
        }
    }
}
