/*
 * Drops a call that comes within ms milliseconds of the previous one; all callers share one static
 * timestamp, so one button's tap counts against every other.
 */
package com.telbeno.common.utils;

/**
 * 防止重复点击
 */
public class IsFastClickUtil {
    private static long lastClickTime;

    /**
     * @return true 表示距上次调用不到 ms 毫秒，这次调用应当丢弃
     */
    public static synchronized boolean isFastClick(int ms) {
        long now = System.currentTimeMillis();
        long elapsed = now - lastClickTime;
        // Updated even when the call is dropped, so with ms = 500, taps every 300 ms are all
        // dropped after the first. Example: last call at 1000, this one at 1300, elapsed 300 <
        // 500, returns true.
        lastClickTime = now;
        // 时钟回拨（如改了系统时间）不算重复点击
        return elapsed >= 0 && elapsed < ms;
    }
}
