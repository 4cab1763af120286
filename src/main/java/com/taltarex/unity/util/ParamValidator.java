/*
 * The single check the utilities share: a string argument is unusable when it is null or empty.
 */
package com.taltarex.unity.util;

public class ParamValidator {

    /**
     * A parameter is invalid when it is null or empty.
     */
    public static boolean IsParamInvalid(String s) {
        return s == null || s.length() == 0;
    }
}
