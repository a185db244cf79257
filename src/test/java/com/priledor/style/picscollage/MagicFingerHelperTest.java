/*
 * Serves a one-entry zip over a local HTTP server and points the remote config's MagicFinger list
 * at it. It then sets the effect and waits for the effect's first frame to be unpacked into the
 * app's storage. After each test the server is stopped and the remote config cleared, so neither
 * carries into later tests.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** job core-05: the chosen touch effect is remembered and its frames are downloaded from the config's list and unpacked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MagicFingerHelperTest {

    /**
     * Kept in a field so that tearDown can stop the server even when an assertion fails partway
     * through the test.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // The field is null when the test failed before serve returned.
        if (server != null) {
            server.stop(0);
        }
        TestRemoteConfig.clear();
    }

    @Test
    public void chosenEffectIsDownloadedAndUnpacked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The zip holds a single entry of three bytes, and the final check expects exactly that
        // length in the unpacked frame.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("magic_finger_snow_1.png"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        server = DownloadTest.serve("/snow.zip", zip.toByteArray());
        String url = "http://localhost:" + server.getAddress().getPort() + "/snow.zip";
        TestRemoteConfig.set(new ArrayList<>(Collections.singletonList(url)), "Application", "MagicFinger");

        // setEffect takes "Snow" and getEffect returns "snow", so the name is stored in lower
        // case. The frame path below uses that lower-case form.
        MagicFingerHelper.setEffect("Snow");
        assertEquals("snow", MagicFingerHelper.getEffect());
        MagicFingerHelper.downloadIfNeeded();

        File frame = new File(MagicFingerHelper.getFramePath(app, "snow", 0));
        // The download finishes asynchronously, so the loop polls every 50 ms for up to ten
        // seconds. It idles the main looper on each pass so that posted callbacks can run.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!frame.exists() && System.nanoTime() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(frame.exists());
        assertEquals(3, frame.length());
    }
}
