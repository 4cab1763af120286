/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * its toast builder.
 */
package com.bramelio.plugin.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastBuilder {
    private final Context context;
    private String text;
    private int duration;

    public ToastBuilder(Context context) {
        this.context = context;
    }

    public ToastBuilder setText(String text) {
        this.text = text;
        return this;
    }

    /** Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
    public ToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Toast build() {
        return Toast.makeText(context, text, duration);
    }
}
