package com.priledor.style.picscollage;

import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** desktop-18: a feature icon on the desktop gets its one-time hint badge turn once; afterwards it is done for good. */
@RunWith(RobolectricTestRunner.class)
public class IconBadgeSchedulerTest {

    @Test
    public void featureIconIsHandledOnce() {
        Launcher launcher = startLauncher();
        int theme = FeatureInfo.idForName("theme");
        launcher.getModel().addFeatureToPage(launcher, FeatureInfo.forId(theme), 0, null);
        assertNotNull(launcher.findFeatureView(theme, -1, null));
        PrefsStore prefs = PrefsStore.getInstance(AppContext.PREFS_NAME);
        assertFalse(prefs.getBoolean("hint_icon_badge_disabled_theme", false));

        new IconBadgeScheduler().scheduleBadges(launcher, theme);
        // A new user's first hint waits an hour; an existing user's shows at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertTrue(prefs.getBoolean("hint_icon_badge_disabled_theme", false));
    }
}
