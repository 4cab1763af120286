/*
 * Builds the request that fetches the game's notices: the common RequestData parameters plus the
 * player's uid, sent to MrConstants.OBTAIN_GAME_BROADCAST_URL. MrObtainNoticeModel sends it and
 * turns the reply into dialogs.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MrRequestMap;

/**
 * 拉取公告
 */
public class RequestNoticeData extends RequestData {

    private String uid;

    public RequestNoticeData(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        params.put(MrConstants._UID, uid);
        return params;
    }

    @Override
    public String getRequestUrl() {
        return MrConstants.OBTAIN_GAME_BROADCAST_URL;
    }
}
