/*
 * Stand-in for the obfuscated HTTP client library (com.a.a) the statistics SDK configures in
 * DeviceInfo2.initImageLoader: it takes the application and offers the chained setters, doing
 * nothing else.
 */
package com.a.a;

import android.app.Application;

public class a_2 {
    private static final a_2 instance = new a_2();

    public static void a(Application application) {
    }

    public static a_2 a() {
        return instance;
    }

    public a_2 a(com.a.a.b.e cacheMode) {
        return this;
    }

    public a_2 a(long cacheTime) {
        return this;
    }

    public a_2 a(int retryCount) {
        return this;
    }

    public a_2 a(com.a.a.e.a.b_2 option) {
        return this;
    }
}
