package com.telbeno.common;

import static com.taltarex.unity.GameHost.*;
import static org.junit.Assert.*;

import com.taltarex.unity.plugin.HSSDKPlugin;
import com.telbeno.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonMrSdkTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = startPlatform();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initReachesTheGame() throws Exception {
        long t0 = System.nanoTime();
        initSdk();
        System.out.println("initSdk ms " + (System.nanoTime() - t0) / 1000000);
        assertEquals(0, HSSDKPlugin.GetInitResult());
        System.out.println(server.requests);
    }
}
