/*
 * Part of the platform server stand-in (see PlatformServer): the SDK core's endpoints (init,
 * activation, game info, crash and error reports, update check and download, role report,
 * heartbeat) and the state behind them. Tests read the state and change the settings.
 */
package com.telbeno.platform;

import static com.telbeno.platform.PlatformServer.data;
import static com.telbeno.platform.PlatformServer.require;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreEndpoints {
    /** Init answers: the switches the SDK caches. */
    public volatile boolean loginOpen = false;
    public volatile boolean floatOpen = true;
    public volatile boolean bindWarn = false;
    /** When set, init is refused with it. */
    public volatile PlatformServer.Refusal refuseInit;
    /** When set, activation is refused with it. */
    public volatile PlatformServer.Refusal refuseActivation;
    /** When set, role reports are refused with it. */
    public volatile PlatformServer.Refusal refuseRole;
    /** The published app version; an app reporting another version must update. null: none. */
    public volatile String latestVersion;

    /** Device ids activated, in order. */
    public final List<String> activations = Collections.synchronizedList(new ArrayList<String>());
    /** Error reports (tag: code msg) and crash reports (the trace). */
    public final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> crashes = Collections.synchronizedList(new ArrayList<String>());
    /** Role reports taken, each "serverid/roleid/type level". */
    public final List<String> roles = Collections.synchronizedList(new ArrayList<String>());
    /** uids of the heartbeats received. */
    public final List<String> heartbeats = Collections.synchronizedList(new ArrayList<String>());

    CoreEndpoints(final PlatformServer server) {
        server.on("/api/sdk/", "user", "init", params -> {
            if (refuseInit != null) {
                throw refuseInit;
            }
            require(params, "gameid", "deviceid");
            return data("domains", new JSONArray().put(server.url()), "loginOpen", loginOpen ? 1 : 0,
                    "floatOpen", floatOpen ? 1 : 0, "bindWarn", bindWarn ? 1 : 0);
        });
        server.on("/api/sdk/", "user", "activate", params -> {
            if (refuseActivation != null) {
                throw refuseActivation;
            }
            require(params, "deviceid");
            activations.add(params.get("deviceid"));
            return new JSONObject();
        });
        server.on("/api3/user/", "info", "res", params -> {
            require(params, "gameid");
            return data("gameid", params.get("gameid"), "name", "Game " + params.get("gameid"));
        });
        server.on("/api/sdk/", "exception", null, params -> {
            errors.add(params.get("tag") + ": " + params.get("code") + " " + params.get("msg"));
            return new JSONObject();
        });
        server.on("/api/sdk/", "crash", null, params -> {
            crashes.add(params.get("crash"));
            return new JSONObject();
        });
        server.on("/api/update/", "sdkDownload", "isForceUpdate", params -> {
            String latest = latestVersion;
            boolean update = latest != null && !latest.equals(params.get("appversion"));
            return update ? data("isUpdate", 1, "url", server.url() + "/download/game.apk",
                    "content", "新版本 " + latest) : data("isUpdate", 0);
        });
        server.on("/download/game.apk", null, null, params -> apk());
        server.on("/api/role/", "role", null, params -> {
            if (refuseRole != null) {
                throw refuseRole;
            }
            require(params, "roleid", "serverid", "type");
            roles.add(params.get("serverid") + "/" + params.get("roleid") + "/" + params.get("type")
                    + " " + params.get("rolelevel"));
            return new JSONObject();
        });
        server.on("/api/sdk/", "extend", "heartbeat", params -> {
            heartbeats.add(params.get("uid"));
            return new JSONObject();
        });
    }

    /** The published version's package: 64 KiB made from the version text. */
    private byte[] apk() throws PlatformServer.Refusal {
        String latest = latestVersion;
        if (latest == null) {
            throw new PlatformServer.Refusal(404, "no version published");
        }
        byte[] seed = ("APK " + latest + "\n").getBytes(Charset.forName("UTF-8"));
        byte[] bytes = new byte[64 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = seed[i % seed.length];
        }
        return bytes;
    }
}
