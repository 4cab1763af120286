/*
 * Closes a Closeable without throwing: null is skipped and an IOException is only logged, so
 * finally blocks can call it.
 */
package com.telbeno.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO 工具
 */
public class IoUtil {

    public static void closeStream(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            MrLogger.e("IoUtil closeStream:" + e.getMessage());
        }
    }
}
