/*
 * The status change is written to the table and mirrored on the passed entity. Whether to stop the
 * timer is decided by reading the table again, so unsent roles from other reports count too.
 */
package com.telbeno.sdk.present.role;

import android.content.Context;

import com.telbeno.sdk.entity.MrRoleEntity;
import com.telbeno.sdk.entity.response.ResponseData;
import com.telbeno.sdk.handler.MrUserInfoDbHelper;
import com.telbeno.sdk.httpmanager.TimerManager;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;

/**
 * 角色上报结果: a role the platform took is marked sent ("0"); once none is left unsent ("1")
 * the resend timer stops. A failed report stays "1" for reSendFailHttpRequest.
 */
public class MrRoleInfoPresent implements MrBasePresent {

    public void handleRoleResponse(Context context, MrRoleEntity entity, String response) {
        ResponseData data = new ResponseData(response) {
        };
        if (!data.isSuccess()) {
            MrLogger.e("MrRoleInfoPresent send role fail:" + data.getCode() + " " + data.getMsg());
            return;
        }
        MrUserInfoDbHelper db = new MrUserInfoDbHelper(context);
        db.updateRoleStatus(entity, "0");
        entity.setStatus("0");
        // Read after the update, so this role no longer counts as unsent.
        if (db.getUserRoleListByStatus("1").isEmpty()) {
            TimerManager.getInstance().stopSendRoleTask();
        }
    }
}
