package com.priledor.style.picscollage;

import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbera.zodiac.launcher.desktop.BubbleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** desktop-18: a feature icon on the desktop gets its one-time hint badge when the launcher starts; a tap takes it off, and it is done for good. */
@RunWith(RobolectricTestRunner.class)
public class IconBadgeSchedulerTest {

    @Test
    public void featureIconGetsItsHintBadgeOnce() {
        ActivityController<Launcher> first = LauncherTestSupport.launcher().setup();
        int theme = FeatureInfo.idForName("theme");
        first.get().getModel().addFeatureToPage(first.get(), FeatureInfo.forId(theme), 0, null);
        first.pause().stop().destroy();
        PrefsStore prefs = PrefsStore.getInstance(AppContext.PREFS_NAME);
        assertFalse(prefs.getBoolean("hint_icon_badge_disabled_theme", false));

        Launcher launcher = startLauncher();
        // A new user's first hint waits an hour; an existing user's shows at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        BubbleTextView icon = (BubbleTextView) launcher.findFeatureView(theme, -1, null);
        assertTrue(icon.isBadgeShown());
        assertTrue(prefs.getBoolean("hint_icon_badge_disabled_theme", false));
        icon.performClick();   // a tap opens the feature and takes its badge off
        assertFalse(icon.isBadgeShown());
    }
}
