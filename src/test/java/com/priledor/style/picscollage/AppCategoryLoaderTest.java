/*
 * Exercises the app category loader against a local HTTP server that plays the category service.
 * setUp replaces the static cache with a fresh CategoryCache, starts the server on a free port,
 * and installs a remote config naming that server plus an override for MAIL. tearDown stops the
 * server and clears that config. The server always answers HTTP 200 and reports success or failure
 * only through metaCode in its body, so a test can make the service fail by changing that field.
 * The first test follows a load into the cache and the launcher's Favorites rows; the second
 * checks that cached entries don't stop uncached packages from being looked up.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desktop-04: app categories for the drawer and smart folders: the online answer is cached and
 * written to the launcher's items; a configured override outranks it, and a DB value does not
 * replace an online one; a failed answer changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppCategoryLoaderTest {
    private static final String GAME = "com.example.catgame";
    private static final String MAIL = "com.example.catmail";

    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while the test thread changes it in
     * the middle of a test.
     */
    private volatile int metaCode = 200;

    @Before
    public void setUp() throws Exception {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // The cache is static: start each case with an empty one.
        ReflectionHelpers.setStaticField(AppCategoryLoader.class, "cache",
                ReflectionHelpers.callConstructor(AppCategoryLoader.CategoryCache.class));
        // Port 0 lets the system pick a free port, read back through getAddress when the URL is
        // built; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The data block always maps GAME to GAME_PUZZLE and MAIL to TOOLS; only the meta code
            // varies between replies.
            byte[] body = ("{\"meta\":{\"code\":" + metaCode + "},\"data\":{\"" + GAME + "\":\"GAME_PUZZLE\",\""
                    + MAIL + "\":\"TOOLS\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Map<String, Object> application = new HashMap<>();
        application.put("CategoryAPIURL", "http://localhost:" + server.getAddress().getPort() + "/category");
        Map<String, Object> overrides = new HashMap<>();
        overrides.put(MAIL, "COMMUNICATION");
        application.put("AppCategoryOverride", overrides);
        // Installed under the "Application" key, this gives the loader the server URL and a MAIL
        // override naming a different category than the server does.
        TestRemoteConfig.set(application, "Application");
    }

    @After
    public void tearDown() {
        server.stop(0);
        TestRemoteConfig.clear();
    }

    /**
     * Builds a search entry from a resolve info for the package's ".Main" activity, which is all
     * the loader needs to take the package name.
     */
    private static SearchResult app(String packageName) {
        return new SearchResult(LauncherTestSupport.resolveInfo(packageName, packageName + ".Main", null, 0));
    }

    /**
     * Reads the category column of the first Favorites row whose intent contains "component=" plus
     * the package, or null when no row matches; try-with-resources closes the cursor.
     */
    private static String storedCategory(ContentResolver resolver, String packageName) {
        try (Cursor c = resolver.query(ItemsContract.Favorites.CONTENT_URI, new String[]{"category"},
                "intent LIKE ?", new String[]{"%component=" + packageName + "%"}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void onlineCategoriesAreRankedCachedAndStored() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each package gets a Favorites row whose intent string carries component=pkg/.Main, which
        // is what storedCategory's LIKE pattern matches.
        for (String pkg : new String[]{GAME, MAIL}) {
            ContentValues values = new ContentValues();
            values.put("title", pkg);
            values.put("intent", "#Intent;component=" + pkg + "/.Main;end");
            resolver.insert(ItemsContract.Favorites.CONTENT_URI, values);
        }
        List<SearchResult> apps = new ArrayList<>();
        apps.add(app(GAME));
        apps.add(app(MAIL));

        AppCategoryLoader.loadCategories(apps);

        assertEquals("GAME_PUZZLE", AppCategoryLoader.getCategory(GAME));
        assertEquals("the configured override outranks the online answer", "COMMUNICATION", AppCategoryLoader.getCategory(MAIL));
        assertEquals("GAME_PUZZLE", storedCategory(resolver, GAME));
        assertEquals("COMMUNICATION", storedCategory(resolver, MAIL));
        // The lower-case key "game_puzzle" still finds GAME, though the service answered
        // "GAME_PUZZLE".
        assertTrue(AppCategoryLoader.getPackagesByCategory("game_puzzle").contains(GAME));

        AppCategoryLoader.putOverride(GAME, "ARCADE");
        assertEquals("a DB value does not replace an online one", "GAME_PUZZLE", AppCategoryLoader.getCategory(GAME));

        // With metaCode 500 the next reply is a failure inside an HTTP 200, so
        // fetchOnlineCategories returns false and the cached GAME_PUZZLE stays.
        metaCode = 500;
        assertFalse(AppCategoryLoader.fetchOnlineCategories(apps));
        assertEquals("GAME_PUZZLE", AppCategoryLoader.getCategory(GAME));
    }

    @Test
    public void requestedPackagesNotCachedAreLookedUpWhateverElseIsCached() {
        // These two unrelated packages put entries into the cache first, so the cache is not empty
        // when GAME and MAIL are loaded; GAME must still be looked up online.
        AppCategoryLoader.putOverride("com.example.one", "TOOLS");
        AppCategoryLoader.putOverride("com.example.two", "TOOLS");
        List<SearchResult> apps = new ArrayList<>();
        apps.add(app(GAME));
        apps.add(app(MAIL));

        AppCategoryLoader.loadCategories(apps);

        assertEquals("GAME_PUZZLE", AppCategoryLoader.getCategory(GAME));
    }
}
