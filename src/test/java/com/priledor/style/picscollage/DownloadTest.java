/*
 * Tests the downloader against a small HTTP server on this machine. setUp fills a 40000-byte body
 * and serves it at /effect.png, and the listener records "success", "failure" and "complete" in
 * events in the order they arrive. Each test enqueues work with a main-looper Handler and waits
 * until "complete" is recorded. The cases are a good download (same bytes, no .tmp file left), a
 * two-item task run twice, and a 404 that leaves no file but keeps the folder. tearDown stops the
 * server.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** edit-20: the downloader fetches an effect file (served on this machine) into place and reports it; a bad url fails cleanly. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private HttpServer server;
    /**
     * Callbacks are appended in arrival order and compared as a whole list, so duplicates or a
     * wrong order fail.
     */
    private final List<String> events = new ArrayList<>();
    private final byte[] body = new byte[40000];

    @Before
    public void setUp() throws Exception {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < body.length; i++) {
            // The cast wraps every 256 bytes, so the body is 0..255 repeated (i = 300 gives 44),
            // and a truncated or shifted download would not match.
            body[i] = (byte) i;
        }
        server = serve("/effect.png", body);
    }

    /**
     * The same server without a request count, for callers that do not need one.
     */
    public static HttpServer serve(String path, byte[] body) throws java.io.IOException {
        return serve(path, body, new AtomicInteger());
    }

    /** A started HTTP server on this machine: body at path, 404 elsewhere; hits counts the requests. */
    public static HttpServer serve(String path, byte[] body, AtomicInteger hits) throws java.io.IOException {
        // Port 0 lets the system pick a free port, which the tests read back from getAddress();
        // the backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One handler at "/" receives every path, so it can answer 404 for anything but the served
        // one.
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals(path);
            // A length of -1 means no response body; 200 carries the exact body length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                // Closing the response stream ends the exchange; on a 404 nothing is written.
                out.write(found ? body : new byte[0]);
            }
        });
        server.start();
        return server;
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private SingleDownloadTask task(String url, String path) {
        // The listener only records which callback fired, so the tests can check their order.
        return new SingleDownloadTask(new Download.DownloadItem(url, path), new SingleDownloadTask.Listener() {
            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onItemSuccess(Download.DownloadItem item) {
                events.add("success");
            }

            @Override
            public void onItemFailure(Download.DownloadItem item) {
                events.add("failure");
            }
        });
    }

    @Test
    public void downloadsTheFileIntoPlace() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/effect.png";
        // The target path comes from Download.getFilePath with the "magicFinger" folder name and
        // the url.
        String path = Download.getFilePath("magicFinger", url);
        Download.getInstance().enqueue(task(url, path), new Handler(Looper.getMainLooper()));
        PhotoLockUtilsTest.waitFor(() -> events.contains("complete"));

        // One success, then completion, each reported once.
        assertEquals(List.of("success", "complete"), events);
        assertArrayEquals(body, Files.readAllBytes(new File(path).toPath()));
        // The .tmp path must not remain once the download has succeeded.
        assertFalse(new File(path + ".tmp").exists());
    }

    /** A task run again (a retry) reports onComplete only once both of its files are done again. */
    @Test
    public void taskRunAgainCompletesAfterAllItsFiles() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/effect.png";
        DownloadTask task = new DownloadTask(new Download.DownloadCallback() {
            @Override
            public void onProgress(int currentItemPercent) {
            }

            @Override
            public void onItemDone(int index, int count, boolean success, Download.DownloadItem item) {
                events.add("done");
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        });
        task.addListener(new Download.DownloadItem(url, Download.getFilePath("magicFinger", url)));
        // The second path is derived from the URL with "#2" appended, so the two items fetch the
        // same file but are given their own paths.
        task.addListener(new Download.DownloadItem(url, Download.getFilePath("magicFinger", url + "#2")));
        for (int run = 0; run < 2; run++) {
            // Clearing first means each run's assertion sees only that run's callbacks; a second
            // run that skipped an item or completed early would differ from done, done, complete.
            events.clear();
            Download.getInstance().enqueue(task, new Handler(Looper.getMainLooper()));
            PhotoLockUtilsTest.waitFor(() -> events.contains("complete"));
            assertEquals(List.of("done", "done", "complete"), events);
        }
    }

    @Test
    public void missingFileFailsWithoutLeavingAFile() throws Exception {
        // This path is not served, so the server answers 404.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png";
        String path = Download.getFilePath("magicFinger", url);
        Download.getInstance().enqueue(task(url, path), new Handler(Looper.getMainLooper()));
        PhotoLockUtilsTest.waitFor(() -> events.contains("complete"));

        assertEquals(List.of("failure", "complete"), events);
        assertFalse(new File(path).exists());
        // Even after a failure, the folder for the target path exists.
        assertTrue(new File(path).getParentFile().isDirectory());
    }
}
