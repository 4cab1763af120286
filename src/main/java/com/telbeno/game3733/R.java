package com.telbeno.game3733;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {}
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class string {
        public static final int hello_world=0x7f040000;
        public static final int title_activity_seccond=0x7f040001;
    }
}
