/*
 * Runs FileDownloadTask through a TaskDispatcher against a local HTTP server that serves BODY at
 * one path and counts requests. Each test enqueues its tasks, then waitFor drives the Robolectric
 * main looper until every Result listener has recorded an outcome, either "success" or "failure "
 * followed by the error's string. The tests check that two identical downloads share one request,
 * that a file already on disk answers without a request, and that a 404 path and an empty URL fail
 * with their codes.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** core-09: background downloads through the task dispatcher (HTTP task groups, file cache). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FileDownloadTaskTest {

    /**
     * The same bytes are served and then compared byte for byte with the file written to disk.
     */
    private static final byte[] BODY = "theme-data".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    /**
     * Passed to the server so the tests can count requests; it is atomic because it is read on the
     * test thread while the server's threads may update it.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = DownloadTest.serve("/theme.zip", BODY, hits);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, so its port is freed before the next test starts
        // its own.
        server.stop(0);
    }

    private String url(String path) {
        // The port is read back from the running server rather than fixed, so every URL points at
        // this test's server.
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /**
     * Records every callback in order, so a test can check that exactly one outcome arrived and
     * which one.
     */
    private static class Result implements FileDownloadTask.Listener {
        final List<String> outcomes = new ArrayList<>();

        @Override
        public void onSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onFailure(RequestError error) {
            outcomes.add("failure " + error);
        }
    }

    /**
     * Polls at most 500 times with 10 ms sleeps, about five seconds. Each round first idles the
     * main looper so that callbacks posted there run, then returns once every result has at least
     * one outcome. On timeout it returns quietly and the assertions that follow fail instead.
     */
    private static void waitFor(Result... results) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (Result r : results) {
                done &= !r.outcomes.isEmpty();
            }
            if (done) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void sameDownloadTwiceIsFetchedOnceAndCached() throws Exception {
        File target = new File(context.getCacheDir(), "theme.zip");
        TaskDispatcher dispatcher = new TaskDispatcher(5);
        FileDownloadTask first = new FileDownloadTask(context, url("/theme.zip"), target.getPath());
        FileDownloadTask second = new FileDownloadTask(context, url("/theme.zip"), target.getPath());
        Result r1 = new Result();
        Result r2 = new Result();
        first.setListener(r1);
        second.setListener(r2);
        // Both tasks are enqueued before any waiting, so the second arrives while the first is
        // still pending.
        dispatcher.enqueue(first);
        dispatcher.enqueue(second);
        waitFor(r1, r2);

        assertEquals(List.of("success"), r1.outcomes);
        assertEquals(List.of("success"), r2.outcomes);
        // A count of 1 means the second task got its success without its own request. The
        // dispatcher size of 0 means no task is left queued once both have finished.
        assertEquals("merged into one request", 1, hits.get());
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
        assertEquals(0, dispatcher.size());

        // The file on disk now answers without any request.
        Result r3 = new Result();
        // The count staying at 1 below shows this task succeeded from the file already at the
        // target path.
        FileDownloadTask again = new FileDownloadTask(context, url("/theme.zip"), target.getPath());
        again.setListener(r3);
        dispatcher.enqueue(again);
        waitFor(r3);
        assertEquals(List.of("success"), r3.outcomes);
        assertEquals(1, hits.get());
    }

    @Test
    public void missingFileAndEmptyUrlFailWithTheirCodes() throws Exception {
        File target = new File(context.getCacheDir(), "missing.zip");
        Result notFound = new Result();
        FileDownloadTask task = new FileDownloadTask(context, url("/missing.zip"), target.getPath());
        task.setListener(notFound);
        Result empty = new Result();
        // An empty URL must fail without reaching the server.
        FileDownloadTask noUrl = new FileDownloadTask(context, "", new File(context.getCacheDir(), "x").getPath());
        noUrl.setListener(empty);
        TaskDispatcher dispatcher = new TaskDispatcher(5);
        dispatcher.enqueue(task);
        dispatcher.enqueue(noUrl);
        waitFor(notFound, empty);

        // Exactly one outcome each. The 404 leaves no file at the target path, and the empty URL
        // is reported with the same code plus its own message.
        assertEquals(1, notFound.outcomes.size());
        assertTrue(notFound.outcomes.get(0), notFound.outcomes.get(0).contains("code=404"));
        assertTrue(!target.exists());
        assertEquals(1, empty.outcomes.size());
        assertTrue(empty.outcomes.get(0), empty.outcomes.get(0).contains("code=404, message=url empty"));
    }
}
