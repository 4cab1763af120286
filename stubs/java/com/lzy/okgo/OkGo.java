/*
 * Stand-in for the OkGo HTTP client library (com.lzy.okgo.OkGo, OkGo 2.x) the statistics SDK
 * configures in DeviceInfo2.initImageLoader: it takes the application and offers the chained
 * setters, doing nothing else.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.MemoryCookieStore;

public class OkGo {
    private static final OkGo instance = new OkGo();

    /**
     * Keeps nothing; the real OkGo stores the application and applies each setting below.
     */
    public static void init(Application application) {
    }

    public static OkGo getInstance() {
        return instance;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        return this;
    }

    public OkGo setCookieStore(MemoryCookieStore cookieStore) {
        return this;
    }
}
