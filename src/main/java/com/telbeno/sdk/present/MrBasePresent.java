package com.telbeno.sdk.present;

/**
 * 请求结果处理者; each model hands its answer to its own presenter type.
 */
public interface MrBasePresent {
}
