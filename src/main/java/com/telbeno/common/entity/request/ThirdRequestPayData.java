/*
 * Turns a payment entity into parameters for the pay endpoint. The constructor copies ten fields
 * out of MrPayEntity at creation, so later changes to the entity are not sent. buildRequestParams
 * then adds those values, plus a game id read through MetadataHelper, to the base parameters from
 * RequestData.
 */
package com.telbeno.common.entity.request;

import android.content.Context;

import com.telbeno.sdk.entity.MrPayEntity;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.utils.MetadataHelper;
import com.telbeno.sdk.utils.MrRequestMap;

public class ThirdRequestPayData extends RequestData {

    private String productid;

    private String uid;

    private String roleid;

    private String serverid;

    private String gamecno;

    private String channel;

    private String rolename;

    private String rolelevel;

    private String extradata;

    private String notifyurl;

    public ThirdRequestPayData(Context context, MrPayEntity mrPayEntity) {
        super(context);
        this.productid = mrPayEntity.getProductid();
        this.uid = mrPayEntity.getUid();
        this.roleid = mrPayEntity.getRoleid();
        this.rolename = mrPayEntity.getRolename();
        this.rolelevel = mrPayEntity.getRolelevel();
        this.extradata = mrPayEntity.getExtradata();
        this.serverid = mrPayEntity.getServerid();
        this.gamecno = mrPayEntity.getGamecno();
        this.channel = mrPayEntity.getChannel();
        this.notifyurl = mrPayEntity.getNotifyurl();
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // Starting from the base class map keeps its common parameters in the request; the keys
        // below are added to it rather than replacing it.
        MrRequestMap params = super.buildRequestParams();
        params.put("productid", productid);
        params.put("uid", uid);
        // The game id does not come from the entity; it is looked up through mCtx, inherited from
        // RequestData, each time the parameters are built.
        params.put("gameid", MetadataHelper.getMrGameId(mCtx));
        params.put("roleid", roleid);
        params.put("rolename", rolename);
        params.put("rolelevel", rolelevel);
        params.put("extradata", extradata);
        params.put("serverid", serverid);
        params.put("gamecno", gamecno);
        params.put("channel", channel);
        params.put("notifyurl", notifyurl);
        return params;
    }

    @Override
    public String getRequestUrl() {
        return "/api3/pay/";
    }
}
