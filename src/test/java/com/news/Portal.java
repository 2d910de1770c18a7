package com.news;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.NewsPortal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal's stand-in for the tests and the start command, and waiting for the app's threads. */
class Portal {

    /** Starts the stand-in on stubs/data once and points the JVM's HTTP proxy at it. */
    static void start() throws IOException {
        // A set proxy port marks the server as started, so later calls in the same JVM reuse the
        // first one.
        if (System.getProperty("http.proxyPort") == null) {
            // Port 0 lets the system pick a free port.
            HttpServer server = NewsPortal.start(0, new File("stubs/data"));
            // Every plain HTTP request the app makes, to any host, goes through this proxy.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
    }

    /** Runs the main looper until done holds, for at most 10 seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds with a 50 ms sleep make the 10 seconds. Idling the looper delivers posted
        // results such as ImageLoader's.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
