/*
 * Sends the SDK's HTTP requests with HttpURLConnection. doRequest encodes the parameters once and
 * builds a host list of MAIN_DOMAIN followed by HttpDomainManager's domains. It tries each host
 * until send returns a non-empty body. doGet calls send once with no body. send applies
 * MrConstants.TIME_OUT to connecting and reading, turns any status other than 200 into an
 * IOException, and reads the body as UTF-8.
 */
package com.telbeno.sdk.utils;

import com.telbeno.sdk.config.MrConstants;
import com.telbeno.sdk.entity.request.RequestData;
import com.telbeno.sdk.httpmanager.HttpDomainManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络请求. Call it off the UI thread.
 */
public class NetworkUtil {

    /**
     * POSTs the request's parameters form-encoded to host + its relative URL, trying MAIN_DOMAIN
     * first and then each host of HttpDomainManager's list. Returns the first body, "" when every
     * host fails.
     */
    public static String doRequest(RequestData requestData) {
        // Encoded once and reused for every host tried.
        String body = encode(requestData.getRequestParams());
        List<String> hosts = new ArrayList<>();
        hosts.add(MrConstants.MAIN_DOMAIN);
        List domains = HttpDomainManager.getInstance().getDomainList();
        // by index: init may be filling a new list on the UI thread meanwhile
        for (int i = 0; domains != null && i < domains.size(); i++) {
            hosts.add(String.valueOf(domains.get(i)));
        }
        for (String host : hosts) {
            // Exactly one trailing slash is removed, so host "h/" with relative URL "/login" gives
            // "h/login".
            if (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }
            String url = host + requestData.getRequestUrl();
            try {
                String response = send(url, body);
                // An empty 200 body counts as a failure too, so the next host is tried.
                if (!response.isEmpty()) {
                    return response;
                }
            } catch (IOException e) {
                // A failure on one host is only logged and the loop moves on; "" is returned only
                // after every host has failed.
                MrLogger.e("NetworkUtil " + url + " failed:" + e.getMessage());
            }
        }
        return "";
    }

    /**
     * GETs a full URL; "" on failure.
     */
    public static String doGet(String url) {
        try {
            return send(url, null);
        } catch (IOException e) {
            MrLogger.e("NetworkUtil GET " + url + " failed:" + e.getMessage());
            return "";
        }
    }

    private static String send(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        try {
            // A timeout surfaces as an IOException, which makes doRequest move on to the next
            // host.
            conn.setConnectTimeout(MrConstants.TIME_OUT);
            conn.setReadTimeout(MrConstants.TIME_OUT);
            // A null body marks a GET; any body, even "", makes the request a form POST.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 is thrown, so callers treat it the same as a network
            // failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, and a positive count otherwise, because
            // the buffer is never empty.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on failure, so the stream is closed and the connection released
            // either way.
            IoUtil.closeStream(in);
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as empty, giving "key=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder form-encodes both sides: a space becomes "+" and "&" becomes "%26",
                // so values cannot break the pairs apart.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (IOException e) {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
