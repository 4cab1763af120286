/*
 * Stand-in for an option object of the obfuscated HTTP client library (com.a.a) that
 * DeviceInfo2.initImageLoader hands to its chained setters.
 */
package com.a.a.e.a;

public class b_2 {
}
