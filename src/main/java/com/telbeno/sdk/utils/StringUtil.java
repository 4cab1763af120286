/*
 * Builds styled text for a TextView by colouring keyword matches with ForegroundColorSpan.
 */
package com.telbeno.sdk.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * Colours every exact occurrence of keyword in text.
     */
    public static CharSequence highLightKeyWord(String text, String keyword, String colorHex) {
        SpannableString span = new SpannableString(text);
        if (keyword == null || keyword.isEmpty()) {
            return span;
        }
        // parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
        // anything else.
        int color = Color.parseColor(colorHex);
        // The search resumes after each match, so matches never overlap: "aaa" with keyword "aa"
        // colours only the first two letters.
        for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
            span.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
