/*
 * Error value given to MrCallback.onFail, built from a platform reply's code and message or from
 * an SDK code such as the cancel.
 */
package com.telbeno.sdk.entity;

/**
 * 错误信息: a code and a message, never null.
 */
public class MrError {
    private int code;
    private String msg;

    public MrError(int code, String msg) {
        this.code = code;
        this.msg = msg == null ? "" : msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // new MrError(1, null) prints as MrError{code=1, msg=''}.
        return "MrError{code=" + code + ", msg='" + msg + "'}";
    }
}
