/*
 * Builds the launcher, sets up search engines and marks three guide types clicked before start.
 * Time is then driven through the main looper's idleFor: open the search bar, wait 1 s, press
 * back, wait 6 s. The gesture tip is checked as not started before and as started and visible
 * after, while SearchPrefs.canShowGestureTip goes from true to false.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belbera.zodiac.launcher.desktop.search.SearchLayoutTest;
import com.belbera.zodiac.launcher.desktop.search.settings.SearchSettingsActivityTest;
import com.belbera.zodiac.launcher.desktop.smalltip.GestureGuideTriggerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * minusone-20: closing the search page opened from the desktop makes the search-bar guide current;
 * 5 s later it points at the search gesture with the desktop's gesture tip, once.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBarGuideTipTest {

    @Test
    public void closedSearchPagePointsAtSearchGestureOnce() {
        ActivityController<Launcher> controller = LauncherTestSupport.launcher();
        SearchSettingsActivityTest.engines();
        for (GuideManager.GuideType type : new GuideManager.GuideType[]{GuideManager.GuideType.APP_DRAWER_GUIDE,
                GuideManager.GuideType.HIDE_APP_GUIDE, GuideManager.GuideType.SEARCH_BAR_GUIDE}) {
            // Done before setup() so the launcher starts with these guides already marked.
            GuideManager.getInstance().markClicked(type);   // no gesture tip of its own on the desktop
        }
        Launcher launcher = controller.setup().get();
        GestureGuideTriggerView tip = launcher.getGestureTips();
        assertFalse(tip.isAnimationStarted());
        SearchLayoutTest.searchBar(launcher).performClick();
        // One second lets the search page open and set the flag checked next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SearchPrefs.canShowGestureTip());
        launcher.onBackPressed();
        // Six seconds covers the 5 s delay after closing the page, with slack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertTrue(tip.isAnimationStarted());
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Now false after the tip has shown, which keeps it to one showing.
        assertFalse(SearchPrefs.canShowGestureTip());
    }
}
