/*
 * Helpers shared by the Robolectric tests: startServer launches a Node script as a child process
 * on a free port and points ApiClient at it, installPicasso registers Picasso's content provider,
 * and idle and waitFor drive the main looper. Callers own the returned Process and must destroy
 * it. The static retrofit field is cleared along with the URL, so the next client that ApiClient
 * builds uses the new port.
 */
package com.normerio.random.live.video.call.livechat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.normerio.random.live.video.call.livechat.server.ApiClient;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the replacement server of stubs/ and waits for the app's asynchronous work. */
final class TestSupport {
    private TestSupport() {
    }

    /** Starts a fresh replacement server on a free port and points the app's server setting at it. */
    static Process startServer() throws Exception {
        int port;
        // Binding port 0 lets the OS choose a free port; the probe socket is closed before node
        // binds that port.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        ProcessBuilder builder = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/server.log")));
        builder.environment().put("PORT", String.valueOf(port));
        Process server = builder.start();
        long end = System.currentTimeMillis() + 10000;
        // Polls every 50 ms until a TCP connect succeeds; the assertion fails after ten seconds,
        // or as soon as the node process has exited.
        while (true) {
            try (Socket ignored = new Socket("localhost", port)) {
                break;
            } catch (Exception e) {
                assertTrue("replacement server did not start", System.currentTimeMillis() < end && server.isAlive());
                Thread.sleep(50);
            }
        }
        ApiClient.BASE_URL = "http://localhost:" + port + "/";
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
        return server;
    }

    /** Does what the Android host does for Picasso's provider, which Robolectric does not install. */
    static void installPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.normerio.random.live.video.call.livechat.com.squareup.picasso");
    }

    static void idle() {
        // Runs every task currently due on the paused main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, a frame at a time, until the condition holds, for at most ten seconds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each pass sleeps 10 ms of real time, so background threads can post their results,
            // then advances the looper clock by 16 ms; the deadline is measured in real time, not
            // looper time.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
