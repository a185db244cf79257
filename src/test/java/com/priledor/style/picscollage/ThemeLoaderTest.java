package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

// job customize-07
/**
 * customize-07: applying a theme shows the progress dialog, asks ThemeManager (main process) to
 * apply the package and reports to the listener once the reload-finished broadcast arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeLoaderTest {
    private static final String RELOADED = "com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED";

    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void appliesThroughThemeManagerAndReportsAfterTheReloadBroadcast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> loaded = new ArrayList<>();
        ThemeLoader.create(activity).setListener((pkg, intent) -> loaded.add(pkg)).apply("com.example.theme.red");
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("com.example.theme.red", ThemeManager.getInstance().getCurrentTheme().packageName);
        assertTrue(loaded.isEmpty());

        activity.sendBroadcast(new Intent(RELOADED));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of("com.example.theme.red"), loaded);
        assertFalse(dialog.isShowing());

        // The receiver went with the first broadcast: a second one reports nothing more.
        activity.sendBroadcast(new Intent(RELOADED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, loaded.size());
    }

    @Test
    public void anEmptyPackageShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeLoader.create(activity).setListener((pkg, intent) -> { throw new AssertionError(); }).apply("");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
