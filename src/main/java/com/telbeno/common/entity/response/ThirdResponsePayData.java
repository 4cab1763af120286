/*
 * Holds the order data returned by the pay endpoint. parseData reads twelve keys from the data
 * JSON with optString and a default of "", so once parsing has run the getters return an empty
 * string instead of null for a missing key. Unlike ThirdResponseLoginData, this override does not
 * call super.parseData, so only these twelve keys are read here.
 */
package com.telbeno.common.entity.response;

import com.telbeno.sdk.entity.response.ResponseData;

import org.json.JSONObject;

public class ThirdResponsePayData extends ResponseData {

    private String cno;
    private String price;
    private String productName;
    private String paySign; // 服务器返回的 uc_sign
    private String gameSign;
    private String extendsInfoData;
    private String gameArea;
    private String gameGuid;
    private String gameOrderid; // 游戏订单号
    private String gamePrice;
    private String notifyId;
    private String subject;

    public ThirdResponsePayData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJson) {
        cno = dataJson.optString("cno", "");
        // optString returns the text form of a JSON number, so price and game_price stay strings
        // and no numeric parsing happens in this class.
        price = dataJson.optString("price", "");
        productName = dataJson.optString("productName", "");
        // The JSON key is "uc_sign" while the field and getter are named paySign, so renaming the
        // field must not change the key.
        paySign = dataJson.optString("uc_sign", "");
        gameSign = dataJson.optString("game_sign", "");
        extendsInfoData = dataJson.optString("extends_info_data", "");
        gameArea = dataJson.optString("game_area", "");
        gameGuid = dataJson.optString("game_guid", "");
        gameOrderid = dataJson.optString("game_orderid", "");
        gamePrice = dataJson.optString("game_price", "");
        notifyId = dataJson.optString("notify_id", "");
        subject = dataJson.optString("subject", "");
    }

    public String getCno() {
        return cno;
    }

    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getGameSign() {
        return gameSign;
    }

    public String getExtendsInfoData() {
        return extendsInfoData;
    }

    public String getGameArea() {
        return gameArea;
    }

    public String getGameGuid() {
        return gameGuid;
    }

    public String getGameOrderid() {
        return gameOrderid;
    }

    public String getGamePrice() {
        return gamePrice;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public String getSubject() {
        return subject;
    }
}
