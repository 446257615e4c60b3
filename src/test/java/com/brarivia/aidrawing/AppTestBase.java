package com.brarivia.aidrawing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the backend stand-in of stubs/server, started in-process on
 * the ports that res/values/settings.xml names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        System.setProperty(StubServer.QUERY_TIME, "1,1,1");
        Context context = RuntimeEnvironment.getApplication();
        server = StubServer.start(Uri.parse(context.getString(R.string.server_url)).getPort(),
                Uri.parse(context.getString(R.string.oss_endpoint)).getPort());
    }

    /** Screens a test leaves alive stay subscribed: each test starts with a new default EventBus. */
    @After
    public void newEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until done holds: the server's answers arrive from other threads. */
    protected static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
