/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * the parser of a request string (key=value pairs joined by &, values URL-encoded).
 */
package com.bramelio.plugin.utils;

import com.bramelio.plugin.manager.route.dto.RequestParams;

import java.lang.reflect.Field;
import java.net.URLDecoder;

public class RequestParser {
    /** The request the string describes; null for a blank string or a value that can't be decoded. */
    public static RequestParams parse(String str) {
        if (StringUtils.isBlank(str)) {
            return null;
        }
        RequestParams params = new RequestParams();
        try {
            for (String pair : str.split("&")) {
                int eq = pair.indexOf('=');
                Field field;
                try {
                    field = RequestParams.class.getField(pair.substring(0, Math.max(eq, 0)));
                } catch (NoSuchFieldException unknown) {
                    continue;
                }
                field.set(params, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (Exception ex) {
            return null;
        }
        return params;
    }
}
