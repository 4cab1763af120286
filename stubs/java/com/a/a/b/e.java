/*
 * Stand-in for the cache modes of the obfuscated HTTP client library (com.a.a) that
 * DeviceInfo2.initImageLoader configures.
 */
package com.a.a.b;

public enum e {
    NO_CACHE
}
