/*
 * Stand-in for the publisher's platform server (the backend behind MrConstants' URLs and each
 * RequestData's getRequestUrl()). A small in-process HTTP server on 127.0.0.1 with an ephemeral
 * port; the app reaches it only through its own settings (the api host and net-domain list in
 * SharedPreferenceUtil). Answers use the envelope {"code":0,"msg":"","data":{...}}.
 * The endpoints and the state behind them live in CoreEndpoints, AccountEndpoints and PayEndpoints.
 */
package com.telbeno.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {
    /** One endpoint: takes the request's query and form parameters, answers the data object. */
    public interface Endpoint {
        /** A JSONObject goes out in the envelope; a String or byte[] goes out as it is. */
        Object handle(Map<String, String> params) throws Refusal;
    }

    /** The platform refuses a request: the envelope carries this code and message. */
    public static class Refusal extends Exception {
        public final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    /** Each request received, as "path?ct=..&ac=.." followed by its parameters. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final CoreEndpoints core;
    public final AccountEndpoints accounts;
    public final PayEndpoints pay;

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        core = new CoreEndpoints(this);
        accounts = new AccountEndpoints(this);
        pay = new PayEndpoints(this);
        server.start();
    }

    /** The base URL the app's settings point at, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers an endpoint for a path and its ct/ac query values (null when the URL has none). */
    public void on(String path, String ct, String ac, Endpoint endpoint) {
        endpoints.put(key(path, ct, ac), endpoint);
    }

    private static String key(String path, String ct, String ac) {
        return path + "?ct=" + (ct == null ? "" : ct) + "&ac=" + (ac == null ? "" : ac);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
        String path = exchange.getRequestURI().getPath();
        String key = key(path, params.get("ct"), params.get("ac"));
        requests.add(key + " " + params);
        Endpoint endpoint = endpoints.get(key);
        Object answer;
        try {
            if (endpoint == null) {
                throw new Refusal(404, "no such endpoint: " + key);
            }
            Object data = endpoint.handle(params);
            answer = data instanceof JSONObject || data == null ? envelope(0, "", (JSONObject) data) : data;
        } catch (Refusal r) {
            answer = envelope(r.code, r.getMessage(), null);
        } catch (Exception e) {
            answer = envelope(500, String.valueOf(e), null);
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[]
                ? "application/octet-stream" : answer instanceof JSONObject
                ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JSONObject envelope(int code, String msg, JSONObject data) {
        return data("code", code, "msg", msg, "data", data == null ? new JSONObject() : data);
    }

    /** A data object from names and values, in turn. */
    static JSONObject data(Object... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                json.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Refuses the request when one of these parameters is missing or empty. */
    static void require(Map<String, String> params, String... names) throws Refusal {
        for (String name : names) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Refusal(109, name + " 不能为空");
            }
        }
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
