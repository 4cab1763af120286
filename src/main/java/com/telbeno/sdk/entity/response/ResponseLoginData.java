/*
 * Reads the login reply's account fields from the data object. Every text field falls back to an
 * empty string, so a failed reply leaves them "" and isNew false instead of null.
 */
package com.telbeno.sdk.entity.response;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONObject;

/**
 * 登录返回数据
 */
public class ResponseLoginData extends ResponseData {
    private String uid;
    private String token;
    private String time;
    private String vsign;
    private String username;
    private String usertype;
    private boolean isNew;
    private String phone;

    public ResponseLoginData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJson) {
        // These fields have no initialisers. That matters because the values set here, during the
        // super constructor, would otherwise be overwritten when the field initialisers run
        // afterwards.
        uid = dataJson.optString(MrConstants._UID, "");
        token = dataJson.optString(MrConstants._TOKEN, "");
        time = dataJson.optString(MrConstants._TIME, "");
        vsign = dataJson.optString(MrConstants._VSIGN, "");
        username = dataJson.optString(MrConstants._USERNAME, "");
        usertype = dataJson.optString(MrConstants._USERTYPE, "");
        // isnew may come as 1/0 or true/false
        String isNewText = dataJson.optString(MrConstants._ISNEW, "0");
        // Only "1", or "true" in any case, counts as new. "0", "false", "2" or a missing key all
        // give false.
        isNew = "1".equals(isNewText) || "true".equalsIgnoreCase(isNewText);
        phone = dataJson.optString(MrConstants._PHONE, "");
    }

    public String getUid() {
        return uid;
    }

    public String getLoginToken() {
        return token;
    }

    public String getTime() {
        return time;
    }

    public String getVsign() {
        return vsign;
    }

    public String getUsername() {
        return username;
    }

    public String getUserType() {
        return usertype;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getPhone() {
        return phone;
    }
}
