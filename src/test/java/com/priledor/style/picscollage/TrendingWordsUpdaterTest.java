/*
 * Serves trending words from a local HTTP server and points the configured current engine's URL at
 * it. It then opens the search page from the launcher's search bar, which starts a refresh. The
 * handler records each query and replies with topics " cats " and "dogs". The test waits for one
 * NOTIFICATION_TRENDING_WORDS_UPDATED event and checks the stored words and the query. A direct
 * updateIfDue right after must send no second request. tearDown clears the config and stops the
 * server.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbera.zodiac.launcher.desktop.search.SearchLayoutTest;
import com.belbera.zodiac.launcher.desktop.search.settings.SearchSettingsActivityTest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** fun-33: trending search words are fetched from the engine's service, stored, and announced. */
@RunWith(RobolectricTestRunner.class)
public class TrendingWordsUpdaterTest {

    private HttpServer server;

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void newWordsAreStoredAndAnnouncedOncePerInterval() throws Exception {
        List<String> countries = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when the engine URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/trend", exchange -> {
            // Each request adds its query, so the list size counts the fetches.
            countries.add(exchange.getRequestURI().getQuery());
            byte[] body = "{\"meta\":{\"code\":200},\"data\":{\"topics\":[\" cats \",\"dogs\"]}}"
                    .getBytes(StandardCharsets.UTF_8);
            // The declared length is the body's byte count, so the response is sent with a fixed
            // length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Map<String, Object> engine = new HashMap<>();
        engine.put("Name", "VallaRa");
        // The %s is where the country goes, and the query check below expects it after country=.
        engine.put("Url", "http://localhost:" + server.getAddress().getPort() + "/trend?country=%s");
        Map<String, Object> trending = new HashMap<>();
        trending.put("CurrentEngine", "VallaRa");
        trending.put("PartnerEngines", new ArrayList<>(Arrays.asList(engine)));
        SearchSettingsActivityTest.engines(); // the search page's engines
        // Writes into the live Application map that AssetConfig holds, and tearDown clears it
        // afterwards.
        AssetConfig.getMap("Application").put("SearchTrendingWordsEngine", trending);
        List<String> announced = new ArrayList<>();
        EventBus.register("NOTIFICATION_TRENDING_WORDS_UPDATED", (name, data) -> announced.add(name));

        // The search page, opened from the search bar, refreshes the words when they are due.
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        SearchLayoutTest.searchBar(launcher).performClick();
        // Waits at most 250 rounds of 20 ms, about 5 s, idling the main looper each round until an
        // announcement arrives.
        for (int i = 0; i < 250 && announced.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, announced.size());
        // " cats " is stored trimmed, and the words are joined by ';'.
        assertEquals("cats;dogs", SearchPrefs.getTrendingWords());
        assertTrue(countries.get(0).startsWith("country="));

        // Within the 6-hour interval nothing is fetched again.
        TrendingWordsUpdater.updateIfDue();
        // Gives any second fetch time to reach the server before the request count is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, countries.size());
    }
}
