/*
 * The bind-phone reply has no data fields, so callers read only the envelope's code and message.
 */
package com.telbeno.sdk.entity.response;

/**
 * 绑定手机的回复
 */
public class ResponseBindData extends ResponseData {

    public ResponseBindData(String rawResponse) {
        super(rawResponse);
    }
}
