/*
 * A local HTTP server on a free port stands in for the theme host: it logs each requested path and
 * answers 404 for /33.mp4 and BODY for anything else. setUp puts three video themes, ids 14, 33
 * and 8, into the remote config with URLs on that server. It also registers a receiver that
 * collects the type of each screen_flash_downloaded event. The test selects 14 by preference and
 * records 33 in the flash-records table, then waits for the requests and checks which paths were
 * asked for, the cache file, the cached flag and the events.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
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
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desktop-26: once the Application's start is over, call-flash themes in use (the selected one, or
 * one a contact record names) are downloaded through the app's downloader into the theme's cache
 * file; others are not asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenFlashDownloaderTest {
    /**
     * Known bytes, compared byte for byte with the cache file after the download.
     */
    private static final byte[] BODY = "flash-video".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    /**
     * Synchronized because the server's handler adds to it on the server's threads while the test
     * thread reads it.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    private final List<String> downloaded = new ArrayList<>();
    /**
     * The event's "type" field is expected to hold the theme name, e.g. "Theme14".
     */
    private final EventReceiver receiver = (event, data) -> downloaded.add(data.getString("type"));

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            boolean found = !path.equals("/33.mp4");
            // A length of -1 sends no body, as HttpServer defines it; a 200 states the exact BODY
            // length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? BODY.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? BODY : new byte[0]);
            }
        });
        server.start();
        List<Object> themes = new ArrayList<>();
        for (int id : new int[]{14, 33, 8}) {
            Map<String, Object> theme = new HashMap<>();
            theme.put("Id", id);
            theme.put("Name", "Theme" + id);
            theme.put("Type", "video");
            // URLs are built from the real port, known only after create.
            theme.put("ImageUrl", "http://localhost:" + server.getAddress().getPort() + "/" + id + ".mp4");
            themes.add(theme);
        }
        TestRemoteConfig.set(themes, "Application", "ScreenFlash", "Themes");
        EventBus.register("screen_flash_downloaded", receiver);
    }

    @After
    public void tearDown() {
        // Unregisters before the server stops, so no late event lands in a list of a finished run.
        EventBus.unregister(receiver);
        server.stop(0);
        TestRemoteConfig.clear();
    }

    /**
     * Up to 500 rounds of idle and a 10 ms sleep, about 5 s, until count requests have arrived and
     * the dispatcher holds no tasks. The request count alone could end the wait before the file is
     * written; the last idle delivers what the final tasks posted.
     */
    private void waitForRequests(int count) throws InterruptedException {
        for (int i = 0; i < 500 && (requested.size() < count || DefaultTaskDispatcher.getInstance().size() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectedAndRecordedThemesAreDownloadedOthersNot() throws Exception {
        // The stored value is theme id 14, matching an Id given in setUp.
        PreferenceStore.getInstance().putInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 14);
        ContentValues record = new ContentValues();
        record.put("number", "5550100");
        record.put("type", 33);
        // The row's type 33 names theme 33 as in use by a contact.
        FlashRecordStore.getInstance().getWritableDatabase().insert("flash_records", null, record);

        waitForRequests(2); // the main thread goes idle: the start's idle tasks run

        // Type 8 is neither selected nor recorded: not asked for.
        assertEquals(List.of("/14.mp4", "/33.mp4"), new ArrayList<>(requested).stream().sorted().toList());
        // The cache file is files/color_phone/<id>, here "14".
        File cached = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "color_phone"), "14");
        assertArrayEquals(BODY, Files.readAllBytes(cached.toPath()));
        // get() throws if theme 14 is missing from getAllThemes, which fails the run just as a
        // false flag would.
        assertTrue(PhoneTheme.getAllThemes().stream().filter(t -> t.getId() == 14).findFirst().get().isCached());
        // The 404 of type 33 takes the failure path: no file, no download announced.
        assertFalse(new File(cached.getParentFile(), "33").exists());
        // Only Theme14 is announced; theme 33 failed and theme 8 was never fetched.
        assertEquals(List.of("Theme14"), downloaded);
    }
}
