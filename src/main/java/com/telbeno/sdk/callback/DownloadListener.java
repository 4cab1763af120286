/*
 * Reports a download's start, progress, pause, end with the file path, or failure.
 */
package com.telbeno.sdk.callback;

/**
 * 下载进度回调; pause is called on the download thread, the others on the UI thread. fail: the
 * download could not be made.
 */
public interface DownloadListener {
    void before();

    void progress(int pct);

    void pause(int pct);

    void finish(String filePath);

    void fail();
}
