/*
 * Stand-in for the cache modes of the OkGo HTTP client library (com.lzy.okgo.cache.CacheMode) that
 * DeviceInfo2.initImageLoader configures.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * Only NO_CACHE here; the real enum has other modes too.
     */
    NO_CACHE
}
