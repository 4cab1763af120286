/*
 * One result path: onSuccess with the data, or onFail with an MrError.
 */
package com.telbeno.sdk.callback;

import com.telbeno.sdk.entity.MrError;

/**
 * SDK 通用结果回调
 */
public interface MrCallback<T> {
    void onSuccess(T data);

    void onFail(MrError error);
}
