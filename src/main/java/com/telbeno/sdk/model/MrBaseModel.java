/*
 * Contract for a network request that can be started and cancelled.
 */
package com.telbeno.sdk.model;

/**
 * 网络请求模型
 */
public interface MrBaseModel {
    void executeTask();

    boolean cancelTask();
}
