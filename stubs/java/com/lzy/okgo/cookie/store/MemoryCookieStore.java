/*
 * Stand-in for the in-memory cookie store of the OkGo HTTP client library
 * (com.lzy.okgo.cookie.store.MemoryCookieStore) that DeviceInfo2.initImageLoader hands to its
 * chained setters.
 */
package com.lzy.okgo.cookie.store;

/**
 * Empty, unlike the real store, which holds cookies in memory.
 */
public class MemoryCookieStore {
}
