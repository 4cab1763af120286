/*
 * Helpers shared by the Robolectric tests and the calls-file runner. They point the app's SDK
 * settings at a local PlatformServer, launch UnityPlayerActivity with its AsyncTasks counted,
 * invoke plugin methods by reflection, advance the looper and real clocks, and find, tap and type
 * into views in the front-most window. Messages the game receives are read from
 * UnityPlayer.received, which launch clears. After each call, tap or type, settle runs the main
 * looper until the counted requests are done. initSdk and logIn chain these steps and need
 * startPlatform first.
 */
package com.taltarex.unity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.telbeno.platform.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays the host's and the game's part for the tests and the start example: the platform
 * stand-in, the launch, the game's plugin calls, the passing of time and the user's taps.
 */
public final class GameHost {
    /** Where the app keeps its SDK settings (SharedPreferenceUtil). */
    static final String SDK_PREFS = "telbeno_sdk";

    private GameHost() {
    }

    /** Starts the platform stand-in and points the app's settings (api host, domains) at it. */
    public static PlatformServer startPlatform() throws Exception {
        PlatformServer server = new PlatformServer();
        // commit writes synchronously, so the settings are stored before a following launch reads
        // them; net_domain is a JSON array holding the one server url.
        RuntimeEnvironment.getApplication().getSharedPreferences(SDK_PREFS, Context.MODE_PRIVATE).edit()
                .putString("api_host", server.url())
                .putString("net_domain", "[\"" + server.url() + "\"]")
                .commit();
        return server;
    }

    /** The app's requests (AsyncTasks) not yet answered. */
    private static final AtomicInteger requests = new AtomicInteger();

    /**
     * Launches UnityPlayerActivity (created, started, resumed, visible) with an empty record; the
     * app's requests run as on a device, counted so that the game's and the user's steps can wait
     * for their answers.
     */
    public static ActivityController<UnityPlayerActivity> launch() {
        // UnityPlayer.received is accessed under its own lock here and in received(), so clearing
        // it uses the same lock.
        synchronized (UnityPlayer.received) {
            UnityPlayer.received.clear();
        }
        // Each AsyncTask is counted when submitted and uncounted in finally after it ran on
        // AsyncTask.SERIAL_EXECUTOR, so a task that throws still lets settle finish. The override
        // is static and stays in place for later launches.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            requests.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    requests.decrementAndGet();
                }
            });
        });
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** Runs the main looper until the requests under way have answered, for at most 5 s. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        // At most 500 rounds of 10 ms, so settle gives up after about 5 s even if the count never
        // reaches zero. Each round drains the main looper so answers posted back by workers are
        // handled.
        for (int i = 0; i < 500 && requests.get() > 0; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; later sleeps then throw at once, so the remaining
                // rounds pass without waiting.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets ms pass on both clocks: the main looper's and the real one of worker threads and timers. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeps and advances the looper clock in steps of at most 50 ms, so worker threads and
        // looper timers see the same elapsed time: idle(120) steps 50, 50 and 20. With ms 0 the
        // loop never runs and only the first idle drains tasks already due.
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(Math.min(50, ms - t));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
        }
    }

    /** What the game has received so far, oldest first. */
    public static List<String> received() {
        synchronized (UnityPlayer.received) {
            // The copy is taken under the lock, so callers can iterate it while the game keeps
            // receiving.
            return new ArrayList<String>(UnityPlayer.received);
        }
    }

    /** The last message the game received for "Class.Method", or null. */
    public static String lastReceived(String classAndMethod) {
        List<String> all = received();
        // Searches newest first. Requiring the name plus a space keeps a name from matching a
        // longer method name that starts with it. For "AndroidPluginCallback.OnKeyUp 24" it
        // returns "24", and an entry with nothing after the space returns "".
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).startsWith(classAndMethod + " ")) {
                return all.get(i).substring(classAndMethod.length() + 1);
            }
        }
        return null;
    }

    /** What was written to android.util.Log under this tag (e.g. an analytics stand-in's record), oldest first. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Sets a static field of an app class, e.g. to reset state a test relies on. */
    public static void setStatic(Class<?> owner, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        // setAccessible allows private fields, and the null target works only because the field is
        // static.
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Plays the SDK init through to HSSDKPlugin.GetInitResult() == 0 against the platform stand-in
     * (call startPlatform first): grants init's permissions through the shadow application,
     * launches, lets the splash and the 3 s before Init pass, agrees to the privacy dialog and
     * waits for the result.
     */
    public static ActivityController<UnityPlayerActivity> initSdk() throws Exception {
        // Granted before launch, so init finds both permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        // initResult is reset to -1 so the poll below waits for this run's result rather than one
        // left by an earlier test.
        setStatic(com.taltarex.unity.plugin.HSSDKPlugin.class, "initResult", -1);
        setStatic(com.telbeno.common.CommonMrSdk.class, "SINGLETON", null); // as in a new process
        ActivityController<UnityPlayerActivity> controller = launch();
        // 3100 ms covers the splash and the 3 s before Init, with 100 ms to spare.
        idle(3100);
        // The privacy dialog may not be shown, so btn_agree is tapped only when it is found.
        if (find("btn_agree") != null) {
            tap("btn_agree");
        }
        // Polls up to 100 times at 100 ms, about 10 s, while the result is still -1. Any value
        // other than 0 afterwards, including a -1 left by timing out, throws.
        for (int i = 0; i < 100 && com.taltarex.unity.plugin.HSSDKPlugin.GetInitResult() == -1; i++) {
            idle(100);
        }
        if (com.taltarex.unity.plugin.HSSDKPlugin.GetInitResult() != 0) {
            throw new IllegalStateException("init result " + com.taltarex.unity.plugin.HSSDKPlugin.GetInitResult());
        }
        return controller;
    }

    /**
     * Plays the game's HSSDKPlugin.Login and the user's typing on the login screen (after
     * initSdk); answers what OnLogin then holds (null if nothing came).
     */
    public static String logIn(String account, String password) throws Exception {
        // Login is given no arguments, so previous is null; the fields and button are then looked
        // up in whatever window is in front.
        call("HSSDKPlugin.Login", null);
        type("et_account", account);
        type("et_password", password);
        tap("btn_login");
        // A last 100 ms lets a callback posted after the tap's settle reach the game before
        // OnLogin is read.
        idle(100);
        return lastReceived("HSSDKPluginCallback.OnLogin");
    }

    /** The window in front: the last root view the window manager holds. */
    public static View front() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        // The last root name is the front-most window; this needs at least one window open.
        return wm.getRootView(names[names.length - 1]);
    }

    /** The view with this id name in the front-most window that holds one, or null. */
    public static View find(String idName) {
        Context context = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for an unknown name, and the loop condition then returns null
        // without searching.
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0 && id != 0; i--) {
            View view = wm.getRootView(names[i]).findViewById(id);
            // A view that is present but not shown makes the search go on to the window behind.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    public static void tap(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on screen");
        }
        view.performClick();
        // settle lets any request the click started finish before the next step.
        settle();
    }

    public static void type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof TextView)) {
            throw new IllegalStateException("no text view " + idName + " on screen");
        }
        ((TextView) view).setText(text);
        // The text is set as one change rather than typed key by key, and settle then runs what
        // the change posted.
        settle();
    }

    /**
     * Makes one of the game's plugin calls: "Plugin.Method arg | arg ...", on a class of
     * com.taltarex.unity.plugin. Each argument is converted to the parameter's type; "$" stands
     * for the previous call's return value.
     */
    public static Object call(String line, Object previous) throws Exception {
        // The first space separates plugin and method from the arguments, which are split on " | "
        // with limit -1 so that empty trailing ones stay. For "AndroidPlugin.OpenWebView  | null"
        // the rest is " | null", giving "" and "null"; convert turns these into an empty url and a
        // null.
        String[] parts = line.trim().split(" ", 2);
        int dot = parts[0].indexOf('.');
        Class<?> plugin = Class.forName("com.taltarex.unity.plugin." + parts[0].substring(0, dot));
        String name = parts[0].substring(dot + 1);
        String[] args = parts.length < 2 ? new String[0] : parts[1].split(" \\| ", -1);
        // The first public method with this name and argument count wins, since parameter types
        // are not compared.
        for (Method method : plugin.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                Class<?>[] types = method.getParameterTypes();
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(args[i].trim(), types[i], previous);
                }
                // A null target means the plugin methods are invoked as static methods; settle
                // then runs whatever the call posted or started.
                Object result = method.invoke(null, values);
                settle();
                return result;
            }
        }
        throw new NoSuchMethodException(parts[0] + " with " + args.length + " arguments");
    }

    private static Object convert(String arg, Class<?> type, Object previous) {
        // "$" is checked before the type, so the previous return value passes unchanged to a
        // parameter of any type.
        if (arg.equals("$")) {
            return previous;
        }
        // Numeric text that does not parse throws NumberFormatException, while
        // Boolean.parseBoolean yields false for anything but true, in any letter case.
        if (type == int.class) {
            return Integer.parseInt(arg);
        }
        if (type == float.class) {
            return Float.parseFloat(arg);
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        if (type == long.class) {
            return Long.parseLong(arg);
        }
        if (type == double.class) {
            return Double.parseDouble(arg);
        }
        // Any other parameter type gets the text itself, except the word null, so a String
        // parameter can be given null.
        return arg.equals("null") ? null : arg;
    }
}
