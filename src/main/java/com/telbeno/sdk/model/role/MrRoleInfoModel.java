/*
 * Reports one role to the platform. It keeps the Context and MrRoleEntity it was built with so
 * that handleResponse can pass them, with the reply, to MrRoleInfoPresent, which updates that
 * role's stored row.
 */
package com.telbeno.sdk.model.role;

import android.content.Context;

import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.request.RequestRoleData;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.role.MrRoleInfoPresent;

/**
 * 角色信息上报
 */
public class MrRoleInfoModel extends MrViewModel {
    private final Context mContext;
    private final MrRoleEntity mEntity;

    public MrRoleInfoModel(MrRoleInfoPresent present, RequestRoleData requestData, Context context,
                           MrRoleEntity entity) {
        super(present, requestData);
        mContext = context;
        mEntity = entity;
    }

    @Override
    protected void handleResponse(String response) {
        ((MrRoleInfoPresent) mR2Present).handleRoleResponse(mContext, mEntity, response);
    }
}
