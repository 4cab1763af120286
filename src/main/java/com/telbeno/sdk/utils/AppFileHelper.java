/*
 * Appends to, deletes and reads small text files in the app's private files directory.
 * saveContent() adds one line at a time, and readContent() returns everything written since the
 * last clearContent(). IO errors are logged and not thrown; readContent() then returns "".
 */
package com.telbeno.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用私有文件读写 (files dir)
 */
public class AppFileHelper {

    /**
     * Appends content as one line.
     */
    public static void saveContent(Context context, String fileName, String content) {
        OutputStream out = null;
        try {
            // true opens the file in append mode, and the file is created when missing.
            out = new FileOutputStream(new File(context.getFilesDir(), fileName), true);
            out.write((content + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            MrLogger.e("AppFileHelper saveContent:" + e.getMessage());
        } finally {
            IoUtil.closeStream(out);
        }
    }

    public static void clearContent(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing file is not an error; only a failed delete is logged.
        if (file.exists() && !file.delete()) {
            MrLogger.e("AppFileHelper clearContent failed:" + fileName);
        }
    }

    /**
     * The file's text without its trailing line break, "" when there is no such file.
     */
    public static String readContent(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file's length at this moment.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            // Stops when the buffer is full or read returns -1 at end of file, so off counts only
            // the bytes actually read.
            for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) {
                off += n;
            }
            // trim also drops leading and trailing spaces. Example: saving "a" and then "b" writes
            // "a\nb\n", which reads back as "a\nb".
            return new String(bytes, 0, off, "UTF-8").trim();
        } catch (IOException e) {
            MrLogger.e("AppFileHelper readContent:" + e.getMessage());
            return "";
        } finally {
            IoUtil.closeStream(in);
        }
    }
}
