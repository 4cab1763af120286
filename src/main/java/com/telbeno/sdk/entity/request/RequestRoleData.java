/*
 * Adds one role's fields to the common parameters and sends them to ROLE_INFO_URL. The entity is
 * read when the parameters are built, not when this object is made, so later changes to it show up
 * in the next build.
 */
package com.telbeno.sdk.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 角色信息上报请求
 */
public class RequestRoleData extends RequestData {
    /**
     * Must not be null, because buildRequestParams calls its getters with no check.
     */
    private MrRoleEntity mrRoleEntity;

    public RequestRoleData(Context ctx, MrRoleEntity mrRoleEntity) {
        super(ctx);
        this.mrRoleEntity = mrRoleEntity;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put(MrConstants._UID, mrRoleEntity.getUserid());
        params.put(MrConstants._TYPE, mrRoleEntity.getType());
        params.put(MrConstants._ROLE_ID, mrRoleEntity.getRoleid());
        params.put(MrConstants._ROLE_NAME, mrRoleEntity.getRoleName());
        params.put(MrConstants._ROLE_LEVEL, mrRoleEntity.getRoleLevel());
        params.put(MrConstants._SERVER_ID, mrRoleEntity.getServerId());
        params.put("servername", mrRoleEntity.getServerName());
        params.put("viplevel", mrRoleEntity.getVipLevel());
        params.put("fightvalue", mrRoleEntity.getFightValue());
        // The float balance is the only field converted, so 3.0f is sent as "3.0".
        params.put("rolebalance", String.valueOf(mrRoleEntity.getRoleBalance()));
        params.put("partyname", mrRoleEntity.getPartyName());
        return params;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.ROLE_INFO_URL;
    }
}
