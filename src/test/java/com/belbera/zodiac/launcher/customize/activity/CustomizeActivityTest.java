/*
 * Exercises the customize center activity across its bottom pages: online themes with a tab pager,
 * Mine with installed themes, online wallpapers with category tabs, and keyboards. Setup builds
 * the real customize service and registers its binder, so the activity's bind connects in-process;
 * teardown clears any remote config a test set. Helpers open the activity on a page, read the view
 * in the content container, and open it the way the desktop's theme icon does. Another helper
 * switches the theme pager to the tab whose list uses the theme list adapter. Tests measure and
 * lay out lists so view holders exist before they are clicked or read.
 */
package com.belbera.zodiac.launcher.customize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.CustomizeService;
import com.belbera.zodiac.launcher.customize.view.LocalCustomizePage;
import com.belbera.zodiac.launcher.customize.view.OnlineThemePage;
import com.belbera.zodiac.launcher.customize.view.OnlineWallpaperPage;
import com.belbera.zodiac.launcher.dialog.CustomAlertActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.CurrentTheme;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.FeatureInfo;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.MyThemeAdapter;
import com.priledor.style.picscollage.PercentProgressDialog;
import com.priledor.style.picscollage.ThemeInfo;
import com.priledor.style.picscollage.ThemeListAdapter;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.TestRemoteConfig;
import com.priledor.style.picscollage.WallpaperItem;
import com.priledor.style.picscollage.WallpaperListAdapter;
import com.sun.net.httpserver.HttpServer;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

// job customize-01, customize-06
/**
 * customize-01: the customize center opens on the page asked for (online themes with their three
 * tabs, wallpapers by category) and the bottom tabs switch pages (Mine: the installed themes and
 * the default look; tapping the default look while a theme is in use asks, then applies it).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeActivityTest {
    /**
     * Set anew before each test from Robolectric's application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // The service's binder is handed to the shadow application, so a bind to this component
        // returns it with no real service connection.
        CustomizeService service = Robolectric.buildService(CustomizeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CustomizeService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        // Remote config is static test state; clearing it keeps one test's themes or wallpapers
        // out of the next.
        TestRemoteConfig.clear();
    }

    private CustomizeActivity open(int page) {
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createIntent(app, "Test", page)).setup().get();
        // Idling runs work the activity posted during setup before callers read its views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Object shownPage(CustomizeActivity activity) {
        // The shown page is the container's first child; callers cast it to the page type they
        // expect, and a wrong type fails with ClassCastException.
        return ((ViewGroup) activity.findViewById(R.id.customize_content)).getChildAt(0);
    }

    /** The customize center as the desktop's theme icon opens it. */
    private static CustomizeActivity openFromDesktop() {
        Launcher launcher = LauncherTestSupport.startLauncher();
        View[] icon = new View[1];
        // The feature is placed on desktop page 0 and the callback hands back its icon view; the
        // one-element array lets the lambda store it.
        launcher.getModel().addFeatureToPage(launcher, FeatureInfo.forName("theme"), 0, view -> icon[0] = view);
        icon[0].performClick();
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The online themes page's theme list (its second tab), switched to. */
    private static RecyclerView themeList(CustomizeActivity activity) {
        ViewPager pager = ((OnlineThemePage) shownPage(activity)).findViewById(R.id.baf);
        // Index 1 is the second tab; false skips the smooth scroll, so the switch is immediate.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        RecyclerView list = null;
        // Pager children are all cast to RecyclerView, and the loop keeps the one whose adapter is
        // a ThemeListAdapter. If several match, the last wins; if none match, null is returned and
        // the caller fails on first use.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((RecyclerView) pager.getChildAt(i)).getAdapter() instanceof ThemeListAdapter) {
                list = (RecyclerView) pager.getChildAt(i);
            }
        }
        return list;
    }

    @Test
    public void opensOnThemesAndSwitchesToMine() {
        CustomizeActivity activity = open(CustomizeActivity.PAGE_THEMES);
        OnlineThemePage themes = (OnlineThemePage) shownPage(activity);
        assertEquals(3, ((TabLayout) themes.findViewById(R.id.bae)).getTabCount());
        assertEquals(0, themes.getCurrentPagePosition());

        ((TabLayout) activity.findViewById(R.id.customize_tabs)).getTabAt(CustomizeActivity.PAGE_MINE).select();
        ShadowLooper.idleMainLooper();
        LocalCustomizePage mine = (LocalCustomizePage) shownPage(activity);
        RecyclerView list = mine.findViewById(R.id.local_themes_list);
        // Raw numbers passed as measure specs have mode bits 0, which is UNSPECIFIED with sizes
        // 1080 and 1920; layout then gives the list bounds so holders are created.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount()); // no theme installed: the default look only
        // Index 0 because the default look is the only row.
        int last = 0;
        // The theme is configured and applied after the list is laid out, so a theme is in use
        // when the default row is tapped, and the tap must ask before applying.
        TestRemoteConfig.set(Map.of("com.example.theme.blue", Map.of("Name", "Blue")), "Themes", "OnlineDescriptions");
        ThemeManager.getInstance().applyTheme("com.example.theme.blue", 0);
        ((MyThemeAdapter.ThemeViewHolder) list.findViewHolderForAdapterPosition(last)).thumbnail.performClick();
        // The question is started for a result, and its intent is read back so the test can answer
        // it.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustomAlertActivity.class.getName(), ask.intent.getComponent().getClassName());

        // Answering OK to that same intent is what lets the activity apply the default look; after
        // idling, the current theme must be the system package.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(ThemeInfo.SYSTEM_PACKAGE, ThemeManager.getInstance().getCurrentTheme().packageName);
    }

    // job customize-01, customize-02
    /** As shipped: the desktop's theme icon opens the themes with their subtitles; the wallpaper and keyboard pages are filled. */
    @Test
    public void bundledConfigFillsTheThemeWallpaperAndKeyboardPages() {
        // No config is set here, so the subtitle and counts below follow the bundled
        // configuration, and editing it changes these expectations.
        CustomizeActivity activity = openFromDesktop();
        RecyclerView list = themeList(activity);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Position 0 is the first theme in list order, and its ba_ view is read as the subtitle.
        TextView subtitle = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ba_);
        assertEquals("Calm blue waves", subtitle.getText().toString());

        TabLayout pages = activity.findViewById(R.id.customize_tabs);
        pages.getTabAt(CustomizeActivity.PAGE_WALLPAPERS).select();
        ShadowLooper.idleMainLooper();
        OnlineWallpaperPage wallpapers = (OnlineWallpaperPage) shownPage(activity);
        assertEquals(2, ((RecyclerView) wallpapers.findViewById(R.id.wallpaper_grid)).getAdapter().getItemCount());

        pages.getTabAt(CustomizeActivity.PAGE_KEYBOARD).select();
        ShadowLooper.idleMainLooper();
        RecyclerView keyboards = ((View) shownPage(activity)).findViewById(R.id.aw7);
        assertEquals(2, keyboards.getAdapter().getItemCount());
    }

    // job customize-02
    /** As shipped: the theme list, opened from the desktop's theme icon, shows a native ad row after its third theme. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bundledConfigShowsAnAdRowInTheThemeList() {
        RecyclerView list = themeList(openFromDesktop());
        // View type 1 at position 3 marks the ad row, since positions 0 to 2 hold the first three
        // themes.
        assertEquals(1, list.getAdapter().getItemViewType(3));
        // Scrolling first makes the list bind a holder for position 3, which may not exist
        // otherwise.
        list.scrollToPosition(3);
        ShadowLooper.idleMainLooper();
        View row = list.findViewHolderForAdapterPosition(3).itemView;
        LauncherTestSupport.assertReadable(row.findViewById(R.id.mn));
        LauncherTestSupport.assertShows(row.findViewById(R.id.abo));
        assertNotNull(((AcbNativeAdIconView) row.findViewById(R.id.abn)).getImageView().getDrawable()); // the ad's icon
        assertFalse(((TextView) row.findViewById(R.id.ba_)).getText().toString().isEmpty()); // its body
    }

    // job customize-02
    /** A config change rebuilds the theme list, which again shows its ad row after the third theme. */
    @Test
    public void rebuiltThemeListShowsItsAdRowAgain() {
        RecyclerView list = themeList(openFromDesktop());
        // The config-changed event makes the page rebuild its list; two idles give the rebuild and
        // the work it posts a chance to run.
        EventBus.send("customize_config_changed");
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemViewType(3));
    }

    // job customize-02
    /** The ad row is told to the list as an inserted row, so the list's row count stays the adapter's. */
    @Test
    public void adRowIsReportedAsInserted() {
        RecyclerView list = themeList(openFromDesktop());
        List<Integer> inserted = new ArrayList<>();
        // The observer is attached before the change, so it sees every insert the rebuild reports.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        EventBus.send("customize_config_changed");
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
        // Comparing the whole list as a string checks both that there is exactly one insert and
        // that it starts at 3.
        assertEquals("[3]", inserted.toString());
    }

    // job customize-02
    /** With one theme up to the top id and a newer one, the list shows the one. */
    @Test
    public void oneThemeUpToTheTopIdIsListed() {
        Map<String, Object> themes = new HashMap<>();
        // Green has SortId 1, equal to DefaultTopId 1, and red has 2, above it; the expected two
        // rows are green plus the list's footer.
        themes.put("OnlineDescriptions", Map.of("com.example.theme.green", Map.of("Name", "Green", "SortId", 1),
                "com.example.theme.red", Map.of("Name", "Red", "SortId", 2)));
        themes.put("DefaultTopId", 1);
        TestRemoteConfig.set(themes, "Themes");
        assertEquals(2, themeList(open(CustomizeActivity.PAGE_THEMES)).getAdapter().getItemCount());
    }

    // job customize-02
    /**
     * With a theme in use and every theme newer than the page past the top id, the list opens with
     * the footer alone, and each later opening reveals the next page of ids.
     */
    @Test
    public void themesBeyondTheRevealedPageShowOnLaterOpenings() {
        Map<String, Object> themes = new HashMap<>();
        // SortIds 5 and 6 both exceed DefaultTopId 1. With green in use, the first opening shows
        // one row and the second shows two, so progress through the ids must persist between
        // openings of the same config.
        themes.put("OnlineDescriptions", Map.of("com.example.theme.green", Map.of("Name", "Green", "SortId", 5),
                "com.example.theme.red", Map.of("Name", "Red", "SortId", 6)));
        themes.put("DefaultTopId", 1);
        TestRemoteConfig.set(themes, "Themes");
        CurrentTheme.set("com.example.theme.green");
        assertEquals(1, themeList(open(CustomizeActivity.PAGE_THEMES)).getAdapter().getItemCount());
        assertEquals(2, themeList(open(CustomizeActivity.PAGE_THEMES)).getAdapter().getItemCount());
    }

    @Test
    public void opensOnWallpapersByCategory() {
        // Each category map carries a display name, a tag an intent can name, and its image URLs.
        Map<String, Object> nature = new HashMap<>();
        nature.put("Name", "Nature");
        nature.put("Tag", "nature");
        nature.put("Urls", List.of("https://img.example/1.jpg", "https://img.example/2.jpg"));
        Map<String, Object> city = new HashMap<>();
        city.put("Name", "City");
        city.put("Tag", "city");
        city.put("Urls", List.of("https://img.example/3.jpg"));
        TestRemoteConfig.set(List.of(nature, city), "Wallpapers", "Categories");

        // The tag names City, so the page must select the second tab, whose grid holds City's one
        // URL.
        Intent intent = CustomizeActivity.createIntent(app, "Test", CustomizeActivity.PAGE_WALLPAPERS)
                .putExtra("wallpaper_main_tag", "city");
        CustomizeActivity activity = Robolectric.buildActivity(CustomizeActivity.class, intent).setup().get();
        OnlineWallpaperPage wallpapers = (OnlineWallpaperPage) shownPage(activity);
        TabLayout tabs = wallpapers.findViewById(R.id.wallpaper_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, ((RecyclerView) wallpapers.findViewById(R.id.wallpaper_grid)).getAdapter().getItemCount());
        // The activity's stored tag must be empty once the page has used it.
        assertTrue(activity.wallpaperMainTag.isEmpty());
    }

    // job customize-12 (the category list, WallpaperListAdapter)
    @Test
    public void allListsTheWallpaperCategoriesAndPicksOne() {
        // These categories have no tags; here they are picked by position from the list.
        Map<String, Object> nature = new HashMap<>();
        nature.put("Name", "Nature");
        nature.put("Urls", List.of("https://img.example/1.jpg", "https://img.example/2.jpg"));
        Map<String, Object> city = new HashMap<>();
        city.put("Name", "City");
        city.put("Urls", List.of("https://img.example/3.jpg"));
        TestRemoteConfig.set(List.of(nature, city), "Wallpapers", "Categories");
        CustomizeActivity activity = open(CustomizeActivity.PAGE_WALLPAPERS);
        OnlineWallpaperPage wallpapers = (OnlineWallpaperPage) shownPage(activity);

        wallpapers.findViewById(R.id.wallpaper_more).performClick();
        ListView list = wallpapers.findViewById(R.id.wallpaper_categories);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Laying out the list creates its rows, and the second of idle lets their entry animations
        // end, so translation and alpha are at rest when read.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView shown = list.getChildAt(0).findViewById(R.id.bag);
        TextView other = list.getChildAt(1).findViewById(R.id.bag);
        assertEquals("Nature", shown.getText().toString());
        // Colours are ARGB ints: the selected row's title is white, the other row's is dark grey
        // 0x333333.
        assertEquals(0xffffffff, shown.getCurrentTextColor());
        assertEquals(0xff333333, other.getCurrentTextColor());
        assertEquals(0f, other.getTranslationY(), 0f);
        assertEquals(1f, other.getAlpha(), 0f);

        // Clicking row 1 must hide the list and select tab 1, showing City's single image.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(1, ((TabLayout) wallpapers.findViewById(R.id.wallpaper_tabs)).getSelectedTabPosition());
        assertEquals(1, ((RecyclerView) wallpapers.findViewById(R.id.wallpaper_grid)).getAdapter().getItemCount());
    }

    // job customize-12
    /** A category row slides in from just below its place, on screen. */
    @Test
    public void categoryRowSlidesInFromOnScreen() {
        WallpaperListAdapter adapter = new WallpaperListAdapter(app, List.of(new WallpaperItem("Nature", true)));
        adapter.setAnimated(true);
        // With a null convert view getView builds a new row; translationY is read at once, before
        // any idle, so the starting offset of the slide is seen.
        float from = adapter.getView(0, null, new ListView(app)).findViewById(R.id.bag).getTranslationY();
        assertTrue(from > 0 && from < app.getResources().getDisplayMetrics().heightPixels);
    }

    // job customize-12
    /** A category row bound without the slide-in still shows its title once its fade ends. */
    @Test
    public void unanimatedCategoryRowShowsItsTitle() {
        WallpaperListAdapter adapter = new WallpaperListAdapter(app, List.of(new WallpaperItem("Nature", false)));
        View label = adapter.getView(0, null, new ListView(app)).findViewById(R.id.bag);
        // Idling a second lets the fade finish, so alpha reaches 1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, label.getAlpha(), 0f);
    }

    // job desktop-20, customize-12
    /** A tapped wallpaper downloads with its percent progress shown, then opens in the wallpaper editor, which applies it. */
    @Test
    public void tappedWallpaperDownloadsWithProgressThenOpensTheEditor() throws Exception {
        // Port 0 lets the system pick a free port, read back below; the handler answers every path
        // with 64 KiB of zero bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[64 * 1024];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/1.jpg";
            // The single category points at the local server, so tapping its image downloads from
            // it.
            TestRemoteConfig.set(List.of(Map.of("Name", "Nature", "Tag", "nature", "Urls", List.of(url))),
                    "Wallpapers", "Categories");
            CustomizeActivity activity = open(CustomizeActivity.PAGE_WALLPAPERS);
            RecyclerView grid = ((OnlineWallpaperPage) shownPage(activity)).findViewById(R.id.wallpaper_grid);
            grid.measure(1080, 1920);
            grid.layout(0, 0, 1080, 1920);
            grid.getChildAt(0).performClick();
            // getLatestDialog returns the most recent dialog, here the one the tap opened.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof PercentProgressDialog);
            assertTrue(progress.isShowing());
            // Polls up to 50 times at 100 ms, giving the download about five seconds; each round
            // idles the main looper so progress and completion posted there can run.
            for (int i = 0; i < 50 && progress.isShowing(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertFalse(progress.isShowing());
            Intent edit = shadowOf(activity).getNextStartedActivity();
            assertEquals(WallpaperEditActivity.class.getName(), edit.getComponent().getClassName());
            // The saved file must hold all 65536 bytes the server sent.
            assertEquals(64 * 1024, new File(edit.getData().getPath()).length());

            // job customize-12: Apply shows the progress dialog, then the screen closes. Robolectric's
            // WallpaperManager can't load on SDK 35: without the service the apply stops before setting it.
            shadowOf(app).declareComponentUnbindable(new ComponentName(app, CustomizeService.class));
            WallpaperEditActivity editor = Robolectric.buildActivity(WallpaperEditActivity.class, edit).setup().get();
            editor.findViewById(R.id.wallpaper_edit_apply).performClick();
            Dialog applying = ShadowDialog.getLatestDialog();
            assertTrue(applying.isShowing());
            // Two separate idles, so work queued while the first one runs still gets its time
            // before the checks.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertFalse(applying.isShowing());
            assertTrue(editor.isFinishing());
        } finally {
            // Runs even when an assertion fails, stopping the server at once and freeing its port.
            server.stop(0);
        }
    }

    // job customize-02, customize-07
    @Test
    public void themeListShowsTheThemesAndAppliesOneUntilTheReloadEnds() {
        String green = "com.example.theme.green";
        // The green package is installed and has SortId 1, equal to DefaultTopId 1, so it is the
        // list's first row.
        LauncherTestSupport.installPackage(green, null);
        Map<String, Object> themes = new HashMap<>();
        themes.put("OnlineDescriptions", Map.of(green, Map.of("Name", "Green", "Subtitle", "Fresh", "SortId", 1)));
        themes.put("DefaultTopId", 1);
        TestRemoteConfig.set(themes, "Themes");

        CustomizeActivity activity = open(CustomizeActivity.PAGE_THEMES);
        RecyclerView list = themeList(activity);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        TextView apply = row.findViewById(R.id.abo);
        assertEquals("Apply", apply.getText().toString());
        LauncherTestSupport.assertShows(row.findViewById(R.id.mn));
        LauncherTestSupport.assertShows(row.findViewById(R.id.ba_));
        Rect title = new Rect();
        Rect button = new Rect();
        row.findViewById(R.id.mn).getGlobalVisibleRect(title);
        apply.getGlobalVisibleRect(button);
        assertFalse("the title is under the button", Rect.intersects(title, button));

        LauncherTestSupport.assertShows(apply);
        // The progress dialog must stay up until the model reload reports its end.
        apply.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        LauncherTestSupport.backgroundDone(); // the model reload (ThemeApplier.reloadModel) posts its end from there
        // Three seconds let the posted end run and close the dialog.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(green, ThemeManager.getInstance().getCurrentTheme().packageName);
        assertFalse(progress.isShowing());

        // The list's footer, scrolled to, switches to the third tab.
        list.scrollToPosition(1);
        // Position 1 is the footer after the single theme; tapping it must move the theme pager to
        // index 2, its third tab.
        LauncherTestSupport.tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(2, ((ViewPager) ((OnlineThemePage) shownPage(activity)).findViewById(R.id.baf)).getCurrentItem());
    }
}
