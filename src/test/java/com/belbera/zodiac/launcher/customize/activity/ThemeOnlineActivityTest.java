/*
 * Opens the online theme detail screen against a remote config that describes five themes, each
 * with one preview URL. It checks the list the screen builds, what the button starts and what
 * closing starts. The config sits in a shared test store that tearDown clears. The last test
 * creates the customize service and registers its binder on the application shadow, so the screen
 * can bind to it when it is opened with no theme extra.
 */
package com.belbera.zodiac.launcher.customize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.CustomizeService;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.TestRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// job customize-03
/**
 * customize-03: an online theme's detail shows the theme, a header and its related themes in full
 * rows of three; the button downloads it from the store; closing can return to the theme list.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeOnlineActivityTest {
    /**
     * The theme being shown; it is one of the five described below.
     */
    private static final String THEME = "com.example.theme.blue";

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
    }

    @Test
    public void showsTheThemeAndDownloadsItThenReturnsToTheList() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        Map<String, Object> descriptions = new HashMap<>();
        // Five themes: the one shown plus four others that can be listed as related.
        for (String name : List.of("blue", "red", "green", "pink", "gold")) {
            Map<String, Object> theme = new HashMap<>();
            theme.put("Name", name);
            theme.put("PreviewUrls", List.of("https://img.example/" + name + ".png"));
            descriptions.put("com.example.theme." + name, theme);
        }
        TestRemoteConfig.set(descriptions, "Themes", "OnlineDescriptions");

        // Built with true as the last argument; the end of this test checks that closing then
        // starts the theme list, and the other test passes false.
        ThemeOnlineActivity activity = Robolectric.buildActivity(ThemeOnlineActivity.class,
                ThemeOnlineActivity.createIntent(app, THEME, "Test", true)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("blue", ((TextView) activity.findViewById(R.id.mn)).getText().toString());
        // theme + header + 3 of the 4 others (a full row) + the closing item
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.jk)).getAdapter().getItemCount());

        TextView button = activity.findViewById(R.id.a31);
        assertEquals("Download", button.getText().toString());
        button.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + THEME, store.getDataString());

        // Finishing by hand is what starts the list screen; its theme_tab extra must be 0, and the
        // -1 default makes a missing extra fail.
        activity.finish();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomizeActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("theme_tab", -1));
    }

    @Test
    public void aThemeTheConfigDoesNotDescribeClosesItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // No config is set here, so the package has no description and the screen finishes during
        // setup.
        ThemeOnlineActivity activity = Robolectric.buildActivity(ThemeOnlineActivity.class,
                ThemeOnlineActivity.createIntent(app, "com.example.theme.unknown", "Test", false)).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageOpenedWithoutAThemeResumesOnceBound() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // The service is created directly and its binder registered for its component, so a
        // bindService call from the screen connects to this instance.
        CustomizeService service = Robolectric.buildService(CustomizeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CustomizeService.class), service.onBind(new Intent()));
        // The intent names only the activity and carries no theme package.
        ActivityController<ThemeOnlineActivity> controller = Robolectric.buildActivity(ThemeOnlineActivity.class,
                new Intent(app, ThemeOnlineActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        // A pause followed by a resume after binding must leave the screen open even though it has
        // no theme to show.
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
    }
}
