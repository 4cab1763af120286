/*
 * Parses a server reply in the constructor and keeps only its code and message. Any parse failure
 * becomes the NULL failure code, so callers just check isSuccess. Subclasses read their own fields
 * in parseData.
 */
package com.telbeno.sdk.entity.response;

import android.text.TextUtils;

import com.telbeno.sdk.config.MrConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回数据基类. Parses the envelope {"code":int,"msg":String,"data":{...}} and always hands
 * the data object (empty when absent) to parseData, so subclass fields must have no initialisers.
 */
public abstract class ResponseData {
    private int code;
    private String msg;

    public ResponseData(String rawResponse) {
        JSONObject data = new JSONObject();
        try {
            // A null or empty reply joins the parse-failure path below, so a blank reply looks
            // like a malformed one.
            if (TextUtils.isEmpty(rawResponse)) {
                throw new JSONException("empty");
            }
            JSONObject json = new JSONObject(rawResponse);
            // A reply without a readable code counts as malformed. The message is optional and
            // defaults to empty.
            code = json.getInt(MrConstants._CODE);
            msg = json.optString(MrConstants._MESSAGE, "");
            // A data value that isn't an object, such as an array, is ignored just like a missing
            // one.
            JSONObject dataJson = json.optJSONObject(MrConstants._DATA);
            if (dataJson != null) {
                data = dataJson;
            }
        } catch (JSONException e) {
            code = MrConstants.RESPONSE_FAIL_CODE.NULL;
            msg = MrConstants.NULL_ERROR.getMsg();
        }
        // This call sits outside the try, so it also runs after a failure, with an empty object,
        // and the subclasses' opt fallbacks then apply.
        parseData(data);
    }

    protected void parseData(JSONObject dataJson) {
    }

    public boolean isSuccess() {
        return code == MrConstants.RESPONSE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
