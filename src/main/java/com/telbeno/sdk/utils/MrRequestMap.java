package com.telbeno.sdk.utils;

import java.util.TreeMap;

/**
 * 请求参数, sorted by key; null values are allowed.
 */
public class MrRequestMap extends TreeMap<String, String> {
}
