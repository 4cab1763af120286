/*
 * Runs a scripted session: starts a PlatformServer, launches the activity and reads the calls file
 * line by line, handing each line to GameHost's idle, tap, type or call. Each call's return value
 * is kept as previous, so the next line can refer to it with $. The server is stopped in finally
 * even when a line throws.
 */
package com.taltarex.unity;

import com.telbeno.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The start: launches UnityPlayerActivity under Robolectric with the platform stand-in, then plays
 * the game's part from a calls file (-Dcalls=examples/session.txt). Each line is a plugin call
 * ("AndroidPlugin.GetDeviceInfo", "HSSDKPlugin.Pay {...}"), "wait <ms>", "tap <view-id-name>" or
 * "type <view-id-name> <text>"; lines starting with # are comments. Prints each call's return
 * value and each message the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    @Test
    public void play() throws Exception {
        // The calls system property picks the file, and the default path is relative to the
        // working directory.
        String calls = System.getProperty("calls", "examples/session.txt");
        PlatformServer platform = GameHost.startPlatform();
        System.out.println("platform stand-in at " + platform.url());
        GameHost.launch();
        System.out.println("UnityPlayerActivity launched");
        Object previous = null;
        try {
            for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // A limit of 3 keeps typed text whole, so "type et_account a b" types "a b"; a
                // type line with no text types an empty string.
                String[] words = line.split(" ", 3);
                if (words[0].equals("wait")) {
                    GameHost.idle(Long.parseLong(words[1]));
                } else if (words[0].equals("tap")) {
                    GameHost.tap(words[1]);
                } else if (words[0].equals("type")) {
                    GameHost.type(words[1], words.length > 2 ? words[2] : "");
                } else {
                    // Any other line is a plugin call and is passed whole. An Object[] result is
                    // printed element by element instead of as an array reference.
                    previous = GameHost.call(line, previous);
                    System.out.println("  returned " + (previous instanceof Object[]
                            ? Arrays.toString((Object[]) previous) : previous));
                }
            }
        } finally {
            platform.stop();
        }
    }
}
