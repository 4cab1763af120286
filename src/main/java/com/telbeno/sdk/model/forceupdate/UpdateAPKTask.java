/*
 * Downloads one file from a URL into downloadPath with resume support and reports to a
 * DownloadListener: before at start, progress as percentages, then finish with the saved path,
 * fail, or pause. The server length, read over a separate connection, is compared with the local
 * file length. A Range request continues from the local length, and a reply other than 206
 * restarts writing at offset 0. Setting isPause makes the loop stop before writing the next
 * buffer.
 */
package com.telbeno.sdk.model.forceupdate;

import android.os.AsyncTask;

import com.telbeno.sdk.callback.DownloadListener;
import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.utils.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAPKTask extends AsyncTask<String, Integer, Boolean> {

    private DownloadListener downloadListener;
    private File downloadPath;
    /**
     * Read on the worker thread before each buffer is written; setting it true stops the download,
     * which then reports pause instead of fail.
     */
    public boolean isPause = false;
    private String fileName;

    public UpdateAPKTask(DownloadListener downloadListener, File downloadPath) {
        this.downloadListener = downloadListener;
        this.downloadPath = downloadPath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground starts.
        downloadListener.before();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        RandomAccessFile raf = null;
        InputStream is = null;
        try {
            String url = strings[0];
            // Keeps the leading slash, so a URL ending in /app.apk gives "/app.apk", which is used
            // both for the local file and for the path passed to finish.
            fileName = url.substring(url.lastIndexOf("/"));
            File file = new File(downloadPath, fileName);
            long contentLength = getContentLength(url);
            long start = 0;
            //判断文件是否存在，存在则获取文件长度
            if (file.exists()) {
                long alreadyDownLen = file.length();
                // A local file exactly as long as the server length counts as complete and is not
                // fetched; 5000 bytes on disk and a length of 5000 return true at once.
                if (alreadyDownLen == contentLength) {
                    return true;
                }
                //本地已下载长度
                start = alreadyDownLen;
            }
            if (contentLength == 0) //文件错误
                return false;
            else if (contentLength == start) //文件已下载完毕
                return true;
            HttpURLConnection huc = (HttpURLConnection) new URL(url).openConnection();
            huc.setConnectTimeout(MrConstants.TIME_OUT);
            huc.setReadTimeout(MrConstants.TIME_OUT);
            huc.setRequestMethod("GET");
            //从已下载的位置继续下载
            huc.setRequestProperty("Range", "bytes=" + start + "-");
            is = huc.getInputStream();
            //服务器不支持断点续传时返回整个文件，从头写入
            if (huc.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                start = 0;
            // Mode "rw" opens without truncating, so a full restart overwrites the old bytes in
            // place from offset 0.
            raf = new RandomAccessFile(file, "rw");
            //跳过已下载的文件
            raf.seek(start);
            int curLen = 0;
            byte[] b = new byte[1024];
            int len;
            while ((len = is.read(b)) != -1) {
                if (!isPause) {
                    curLen += len;
                    //写入文件
                    raf.write(b, 0, len);
                    //更新进度
                    publishProgress((int) ((start + curLen) * 100 / contentLength));
                } else {
                    // Called on the worker thread, unlike progress; the bytes already written stay
                    // on disk for the next run to resume from.
                    downloadListener.pause((int) ((start + curLen) * 100 / contentLength));
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (null != is)
                    IoUtil.closeStream(is);
                if (null != raf)
                    IoUtil.closeStream(raf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取文件长度
    private long getContentLength(String url) throws IOException {
        //连接网址
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        //获取文件长度
        long contentLength = connection.getContentLength();
        // Only the header was needed, so the connection is dropped without reading the body.
        connection.disconnect();
        if (contentLength != 0) {
            return contentLength;
        }
        return 0;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        downloadListener.progress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // True covers both a finished download and a local file that was already complete.
        if (aBoolean) {
            downloadListener.finish(downloadPath.getPath() + File.separator + fileName);
        } else if (!isPause) {
            downloadListener.fail();
        }
    }
}
