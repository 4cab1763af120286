/*
 * Reads the notice reply and queues one AlertDialog per notice in DialogManager, then shows the
 * whole queue, whatever the reply was.
 */
package com.telbeno.common.model;

import android.app.Activity;
import android.app.AlertDialog;

import com.telbeno.common.entity.request.RequestNoticeData;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.handler.DialogManager;
import com.telbeno.sdk.model.MrViewModel;
import com.telbeno.sdk.present.MrBasePresent;
import com.telbeno.sdk.utils.MrLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取公告并逐条弹出。没有 presenter：结果在这里处理，presenter 可以为 null。
 * 公告进入 DialogManager 队列；答复到达后（有无公告）显示整个队列，包括登录时排入的绑定提示。
 */
public class MrObtainNoticeModel extends MrViewModel {
    private Activity mAct;

    public MrObtainNoticeModel(Activity act, MrBasePresent present, RequestNoticeData requestData) {
        super(present, requestData);
        mAct = act;
    }

    @Override
    protected void handleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A reply without a code reads as -1 here.
            if (json.optInt(MrConstants._CODE, -1) != MrConstants.RESPONSE_SUCCESS) {
                MrLogger.e("MrObtainNoticeModel notice fail:" + json.optString(MrConstants._MESSAGE));
                return;
            }
            JSONObject data = json.optJSONObject(MrConstants._DATA);
            // A missing data object or message list just leaves the loop with nothing to do.
            JSONArray list = data == null ? null : data.optJSONArray(MrConstants._MESSAGE_LIST);
            // 后返回的公告先弹出，关闭后露出前一条
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject notice = list.getJSONObject(i);
                // Each dialog has one "知道了" button with no listener; AlertDialog buttons dismiss
                // the dialog on their own.
                DialogManager.getInstance().addDialog(new AlertDialog.Builder(mAct)
                        .setTitle(notice.optString(MrConstants._MESSAGE_TITLE))
                        .setMessage(notice.optString(MrConstants._MESSAGE_CONTENT))
                        .setPositiveButton("知道了", null)
                        .create());
            }
        } catch (Exception e) {
            // "" (no reply) and unparsable replies end up here
            MrLogger.e("MrObtainNoticeModel notice fail:" + e.getMessage());
        } finally {
            // Runs on every path, including the early return on a failure code and the catch, so
            // dialogs queued elsewhere still appear when no notice comes.
            DialogManager.getInstance().showDialogs();
        }
    }
}
