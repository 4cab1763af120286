/*
 * The query-user reply has no data fields, so callers see only the envelope's code and message.
 */
package com.telbeno.sdk.entity.response;

/**
 * 按第三方 uid 查询用户的回复
 */
public class ResponseQueryUserInfoData extends ResponseData {

    public ResponseQueryUserInfoData(String rawResponse) {
        super(rawResponse);
    }
}
