/*
 * Runs the APK download of UpdateService against a local HTTP server that answers every path with
 * 404. It checks the order of the listener callbacks and the thread they run on. The Builder only
 * asks for the service to start. Robolectric records that request, so the test takes the intent
 * and runs the service's create and start itself. It then pumps the main looper until a final
 * callback arrives. Every callback is appended to the shared events list, which the test compares
 * at the end.
 */
package com.garneto.sport.ui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

// UpdateDialog downloads the new APK through UpdateService.Builder and mirrors the callbacks in
// its views, so they have to arrive in order and on the main thread.
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private final List<String> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Serves no file: every download is answered 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 in the address lets the system pick a free port, which download() reads back from
        // getAddress().
        server.start();
    }

    @After
    public void tearDown() {
        // A zero delay closes the server at once, so the next test can bind a new one.
        server.stop(0);
    }

    /** Runs the download as UpdateDialog starts it and waits for its last callback. */
    private UpdateService download(String path) throws InterruptedException {
        // The URL points at the port actually bound, so the request always reaches this server.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        UpdateService.Builder.create(url).setIcoResId(android.R.drawable.stat_sys_download)
                .build(app, new UpdateProgressListener() {
                    @Override public void start() { record("start"); }
                    @Override public void update(int progress) { record(String.valueOf(progress)); }
                    @Override public void success() { record("success"); }
                    @Override public void error() { record("error"); }
                });
        // The service does not run by itself under Robolectric; its start intent is only recorded,
        // and it is taken here to drive the service.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<UpdateService> service =
                Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        // The loop gives up after 10 s. The download is then returned unfinished, and the test
        // fails on the events list instead of hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!events.contains("success") && !events.contains("error")
                && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs callbacks posted to the main thread. The sleep gives the
            // download, working elsewhere, time to reach the server.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return service.get();
    }

    private void record(String event) {
        // The assertion throws before the add, so a callback off the main thread also leaves the
        // events list short.
        assertTrue("callback off the main thread", Looper.myLooper() == Looper.getMainLooper());
        events.add(event);
    }

    @Test
    public void missingFileReportsAnError() throws Exception {
        UpdateService service = download("/missing.apk");

        // A 404 gives exactly start then error, with no progress value in between.
        assertEquals(List.of("start", "error"), events);
        // After a failed download no activity may be launched.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
