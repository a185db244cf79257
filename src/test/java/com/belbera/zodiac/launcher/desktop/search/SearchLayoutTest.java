/*
 * Tests the launcher's search page under Robolectric. It covers opening the page from the desktop
 * search bar or from openSearch, listing matching and recommended apps, and loading web results
 * for typed, spoken and ampersand queries. It also covers the error view after an HTTP failure,
 * stepping back with Back, and the theme strip's More button. Most tests install the engine list
 * through setUpEngines, build a launcher and open the page. They then read the SearchLayout as the
 * first child of the container the state manager reports as current. Posted work is run by
 * advancing the main looper one second at a time.
 */
package com.belbera.zodiac.launcher.desktop.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.SearchPrefs;
import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;
import com.belbera.zodiac.launcher.desktop.search.theme.ThemePromotionsScrollView;
import com.belbera.zodiac.launcher.desktop.search.settings.SearchSettingsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

// job minusone-16
/**
 * minusone-16: the desktop's search bar opens the search page; typed words list the matching apps (a tap
 * starts one); the search key loads the chosen engine's results page; Back steps back and then
 * leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchLayoutTest {

    private static void idle() {
        // Moves the main looper's clock forward one second and runs everything that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The search bar the launcher puts on the desktop (shown by default). */
    public static SearchBar searchBar(Launcher launcher) {
        // Scans only the drag layer's direct children and returns the first SearchBar; a bar
        // nested deeper is not found, and the AssertionError fails the caller, which may be
        // another test class.
        for (int i = 0; i < launcher.getDragLayer().getChildCount(); i++) {
            if (launcher.getDragLayer().getChildAt(i) instanceof SearchBar) {
                return (SearchBar) launcher.getDragLayer().getChildAt(i);
            }
        }
        throw new AssertionError("no search bar on the desktop");
    }

    private static void setUpEngines() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // The engines from the remote config give the result URLs the tests expect, which start
        // with the first visible engine's prefix.
        SearchSettingsActivityTest.engines();
        // Suggestions are switched off for each test that calls this; only
        // searchBarOpensSearchOfAppsAndWeb switches them on again, and only if it reaches its last
        // line.
        SearchPrefs.setShowSearchSuggestions(false);
    }

    @Test
    public void searchBarOpensSearchOfAppsAndWeb() {
        setUpEngines();
        // Two apps are installed, so the query calc is expected to match exactly one of them.
        LauncherTestSupport.installApp("com.example.calc", "Calculator");
        LauncherTestSupport.installApp("com.example.clock", "Clock");
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        searchBar(launcher).performClick();
        idle();

        // getCurrentState returns the open SearchLayoutContainer while the page is shown and null
        // once it has closed, as the end of this test checks.
        SearchLayoutContainer container = (SearchLayoutContainer) launcher.getStateManager().getCurrentState();
        SearchLayout page = (SearchLayout) container.getChildAt(0);
        assertEquals(View.VISIBLE, page.getVisibility());
        EditText input = page.findViewById(R.id.bh0);
        assertTrue(input.hasFocus());
        shadowOf(launcher).setCurrentFocus(input);   // Robolectric keeps the activity's focus apart

        input.setText("calc");
        idle();
        SearchRecyclerView results = page.findViewById(R.id.bgu);
        assertEquals(View.VISIBLE, page.findViewById(R.id.bgv).getVisibility());
        // The "Apps" title, then the one matching app.
        assertEquals(2, results.getAdapter().getItemCount());
        View appRow = results.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Calculator", ((TextView) appRow.findViewById(R.id.bh7)).getText().toString());
        appRow.performClick();
        // Clicking the app row is expected to start an activity in that app's package.
        assertEquals("com.example.calc", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());

        // IME_ACTION_SEARCH searches the web for the text still in the field; the result WebView
        // is the first child of frame bgx, and its URL is the engine prefix plus the query.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.bgx)).getChildAt(0);
        assertEquals("https://www.google.com/search?q=calc", shadowOf(web).getLastLoadedUrl());

        launcher.onBackPressed();   // the running search stops, the words stay
        assertNotNull(launcher.getStateManager().getCurrentState());
        // The field is emptied by hand, so the following Back has no typed words to drop.
        input.setText("");
        launcher.onBackPressed();   // nothing left to step back: the page closes
        idle();
        assertEquals(null, launcher.getStateManager().getCurrentState());
        assertFalse(page.isShown());
        // Switches suggestions back on; the other tests in this class leave them off.
        SearchPrefs.setShowSearchSuggestions(true);
    }

    // job desktop-27
    /** Before anything is typed, the search page lists the recommended apps (here the system dialer); a tap starts one. */
    @Test
    public void searchPageRecommendsTheSystemDialer() {
        setUpEngines();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The dialer is flagged FLAG_SYSTEM and registered for three intents: the launcher's main
        // intent, the same intent limited to its package, and ACTION_DIAL on a tel: URI.
        ResolveInfo dialer = LauncherTestSupport.resolveInfo("com.example.dialer",
                "com.example.dialer.Dial", "Dialer", ApplicationInfo.FLAG_SYSTEM);
        // nonLocalizedLabel gives the app the label Dialer without a string resource, and
        // findLabel matches that text.
        dialer.activityInfo.applicationInfo.nonLocalizedLabel = "Dialer";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addResolveInfoForIntent(main, dialer);
        shadowOf(pm).addResolveInfoForIntent(new Intent(main).setPackage("com.example.dialer"), dialer);
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:")), dialer);
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        searchBar(launcher).performClick();
        idle();

        SearchLayout page = (SearchLayout) ((SearchLayoutContainer) launcher.getStateManager().getCurrentState()).getChildAt(0);
        SearchRecyclerView results = page.findViewById(R.id.bgu);
        // The raw ints act as MeasureSpecs with mode UNSPECIFIED and sizes 1080 and 1920;
        // measuring and laying out by hand makes the rows exist as child views for findLabel.
        results.measure(1080, 1920);
        results.layout(0, 0, 1080, 1920);
        TextView label = LauncherTestSupport.findLabel(results, "Dialer");
        assertNotNull(label);
        // findContainingItemView climbs from the label to its row, and clicking the row is
        // expected to start the dialer's package.
        results.findContainingItemView(label).performClick();
        assertEquals("com.example.dialer", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void voiceInputIsSearched() {
        setUpEngines();
        // A resolver for ACTION_RECOGNIZE_SPEECH is registered, so the voice button has an app to
        // start for a result.
        Intent speech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(speech,
                LauncherTestSupport.resolveInfo("com.example.voice", "Recognizer", null, 0));
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        launcher.openSearch(false);
        idle();
        SearchLayout page = (SearchLayout) ((SearchLayoutContainer) launcher.getStateManager().getCurrentState()).getChildAt(0);

        page.findViewById(R.id.bg9).performClick();
        // The recorded start for a result carries its request code, and receiveResult matches on
        // the same intent to deliver the spoken words back to the launcher.
        Intent asked = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        java.util.ArrayList<String> words = new java.util.ArrayList<>(List.of("weather today"));
        shadowOf(launcher).receiveResult(asked, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, words));
        idle();
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.bgx)).getChildAt(0);
        // The spoken phrase is searched like typed text; its space is encoded as %20, not +.
        assertEquals("https://www.google.com/search?q=weather%20today", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void wordsWithAmpersandAreSearchedWholeAndAFailedPageShowsTheError() {
        setUpEngines();
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        launcher.openSearch(false);
        idle();
        SearchLayout page = (SearchLayout) ((SearchLayoutContainer) launcher.getStateManager().getCurrentState()).getChildAt(0);
        EditText input = page.findViewById(R.id.bh0);
        input.setText("salt & pepper");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);   // no idle: the 20 s timeout would show the error
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.bgx)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The ampersand is encoded as %26, so the whole phrase stays in the q parameter instead of
        // starting a new one.
        assertEquals("https://www.google.com/search?q=salt%20%26%20pepper", url);

        // A hand-built main-frame GET request for the loaded URL, needed because the test calls
        // the page's WebViewClient directly.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // A 503 response for the main frame is expected to make view b11 shown.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request,
                new WebResourceResponse("text/html", "utf-8", 503, "Unavailable", Map.of(), null));
        View retry = page.findViewById(R.id.b11);   // the network error's retry button
        assertNotNull(retry);
        assertTrue(retry.isShown());
    }

    // job minusone-21
    @Test
    public void themeStripShowsThePromotedThemesAndMoreOpensTheThemeList() {
        // The shipped Themes entry is saved before setUpEngines and put back afterwards, so the
        // config map holds the bundled themes when the launcher is built.
        Object shippedThemes = AssetConfig.getMap("Themes");
        setUpEngines();
        AssetConfig.getMap().put("Themes", shippedThemes);
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        searchBar(launcher).performClick();
        idle();
        SearchLayout page = (SearchLayout) ((SearchLayoutContainer) launcher.getStateManager().getCurrentState()).getChildAt(0);
        SearchRecyclerView results = page.findViewById(R.id.bgu);
        ThemePromotionsScrollView strip = null;
        // Keeps the last ThemePromotionsScrollView among the list's direct children; if none
        // exists, strip stays null and getChildAt below throws.
        for (int i = 0; i < results.getChildCount(); i++) {
            if (results.getChildAt(i) instanceof ThemePromotionsScrollView) {
                strip = (ThemePromotionsScrollView) results.getChildAt(i);
            }
        }
        idle();
        ViewGroup icons = (ViewGroup) strip.getChildAt(0);
        assertEquals(3, icons.getChildCount()); // the bundled config's two themes, then More
        LauncherTestSupport.assertShows(icons.getChildAt(0));
        // The third icon, More, is tapped and is expected to open CustomizeActivity with theme_tab
        // set to 1.
        LauncherTestSupport.tap(icons.getChildAt(2));
        Intent list = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CustomizeActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("theme_tab", -1));
    }
}
