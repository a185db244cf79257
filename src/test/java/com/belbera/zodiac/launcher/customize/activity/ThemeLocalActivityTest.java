package com.belbera.zodiac.launcher.customize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.CustomizeService;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.TestRemoteConfig;
import com.priledor.style.picscollage.ThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

// job customize-05
/**
 * customize-05: the detail page of an installed theme, bound to the launcher's CustomizeService:
 * Apply for a theme not in use, which applies it; Current for the theme in use. (Robolectric
 * gives an installed package no resources of its own, so the theme has no previews here and the
 * page also closes, as it does for a theme without previews.)
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeLocalActivityTest {
    private static final String THEME = "com.example.theme.green";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        LauncherTestSupport.installPackage(THEME, null);
        TestRemoteConfig.set(Map.of(THEME, Map.of("Name", "Green")), "Themes", "OnlineDescriptions");
        CustomizeService service = Robolectric.buildService(CustomizeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CustomizeService.class), service.onBind(new Intent()));
    }

    private ThemeLocalActivity open() {
        ThemeLocalActivity activity = Robolectric.buildActivity(ThemeLocalActivity.class,
                ThemeLocalActivity.createIntent(app, THEME)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void applyThemeNotInUseThenItIsCurrent() {
        ThemeLocalActivity activity = open();
        assertTrue(activity.isFinishing());
        Button action = activity.findViewById(R.id.a2v);
        assertEquals("Apply", action.getText().toString());

        action.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(THEME, ThemeManager.getInstance().getCurrentTheme().packageName);

        ThemeLocalActivity again = open();
        Button current = again.findViewById(R.id.a2v);
        assertEquals("Current", current.getText().toString());
        assertFalse(current.isSelected());
    }
}
