package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** minusone-20: after a search gesture the search-bar guide points at it once; the tip is then used up. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarGuideTipTest {

    @Test
    public void guidePointsAtSearchGestureOnce() {
        if (AppContext2.context == null) AppContext2.context = RuntimeEnvironment.getApplication();
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SearchPrefs.incrementGestureCount();
        assertTrue(SearchPrefs.canShowGestureTip());

        GuideManager.getInstance().show(launcher, GuideManager.GuideType.SEARCH_BAR_GUIDE, 2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));

        assertFalse(SearchPrefs.canShowGestureTip());
    }
}
