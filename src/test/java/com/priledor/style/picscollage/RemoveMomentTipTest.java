/*
 * Shows the remove-moment tip through RemoveSearchBarTipTest.showTip and counts how often its
 * action callback runs. A second test checks that MomentGestureTracker writes its gesture count
 * and shown flag to the preference store. setUp sets the application context only when none is set
 * yet.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.belbera.zodiac.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** minusone-26: the remove-moment card runs the removal on its action; moment gestures are counted. */
@RunWith(RobolectricTestRunner.class)
public class RemoveMomentTipTest {

    @Before
    public void setUp() {
        if (BaseApplication.getContext() == null) {
            BaseApplication.context = RuntimeEnvironment.getApplication();
        }
    }

    @Test
    public void actionButtonRemovesTheMoment() {
        AtomicInteger removed = new AtomicInteger();
        Dialog dialog = RemoveSearchBarTipTest.showTip(GuideManager.GuideType.REMOVE_MOMENT_TIP, removed::incrementAndGet);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.u9).performClick();
        // One click must run the removal callback exactly once.
        assertEquals(1, removed.get());
    }

    @Test
    public void gesturesAreCounted() {
        MomentGestureTracker.incrementGestureCount();
        MomentGestureTracker.incrementGestureCount();
        MomentGestureTracker.markMomentShown();
        PreferenceStore prefs = PreferenceStore.get(AppContextHolder.getContext(), AppContext.PREFS_NAME);
        // Two increments give 2 under the key exactly as spelled.
        assertEquals(2, prefs.getInt("show_moment_gesture_counts", 0));
        // markMomentShown sets the shown flag, under a key whose spelling must be kept.
        assertTrue(prefs.getBoolean("moment_has_benn_shown", false));
    }
}
