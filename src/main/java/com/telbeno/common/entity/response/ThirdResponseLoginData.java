/*
 * Extends the login response parse with two extra strings from the data JSON: an upbind flag that
 * defaults to "0" when the key is absent and a password, each exposed through its own getter.
 */
package com.telbeno.common.entity.response;

import com.telbeno.sdk.entity.response.ResponseLoginData;

import org.json.JSONObject;

public class ThirdResponseLoginData extends ResponseLoginData {

    private String mIsNeedUpBind;
    private String mPassword;

    public ThirdResponseLoginData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJson) {
        // The base fields are parsed first, so the fields defined in ResponseLoginData are still
        // filled in.
        super.parseData(dataJson);
        mIsNeedUpBind = dataJson.optString("isNeedUpBind", "0");
        mPassword = dataJson.optString("password", "");
    }

    public String getNeedUpBindUpBind() {
        return mIsNeedUpBind;
    }

    public String getPassword() {
        return mPassword;
    }

}
