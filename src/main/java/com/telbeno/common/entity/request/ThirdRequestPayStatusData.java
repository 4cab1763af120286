/*
 * Builds the query for the payStatus action of the pay endpoint. Unlike ThirdRequestPayData it
 * keeps the MrPayEntity itself and calls its getters only when buildRequestParams runs, so changes
 * made to the entity before then are sent.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrRequestMap;

public class ThirdRequestPayStatusData extends RequestData {

    private MrPayEntity mrPayEntity;

    public ThirdRequestPayStatusData(Context context, MrPayEntity mrPayEntity) {
        super(context);
        this.mrPayEntity = mrPayEntity;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap params = super.buildRequestParams();
        // Only these seven entity fields and the game id go out; role name, extra data and notify
        // URL are not part of this request.
        params.put("productid", mrPayEntity.getProductid());
        params.put("roleid", mrPayEntity.getRoleid());
        params.put("channel", mrPayEntity.getChannel());
        params.put("gamecno", mrPayEntity.getGamecno());
        params.put("rolelevel", mrPayEntity.getRolelevel());
        params.put("serverid", mrPayEntity.getServerid());
        params.put("uid", mrPayEntity.getUid());
        params.put("gameid", MetadataHelper.getMrGameId(mCtx));
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "/api3/pay/?ac=payStatus";
    }
}
