/*
 * Stand-in for a pay (billing) plugin's internals (com.bramelio.plugin, an obfuscated vendor SDK
 * whose API class PayApi is in src/main):
 * its toast builder.
 */
package com.bramelio.plugin.utils;

import android.content.Context;
import android.widget.Toast;

public class f {
    private final Context context;
    private String text;
    private int duration;

    public f(Context context) {
        this.context = context;
    }

    public f r(String text) {
        this.text = text;
        return this;
    }

    /** Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
    public f b(int duration) {
        this.duration = duration;
        return this;
    }

    public Toast T() {
        return Toast.makeText(context, text, duration);
    }
}
