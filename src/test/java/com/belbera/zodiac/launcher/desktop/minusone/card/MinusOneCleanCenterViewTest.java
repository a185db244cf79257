/*
 * Tests that each of the clean-center card's four buttons starts its own screen.
 * clickAndGetStarted clears the pending starts, clicks one button and returns the class of the
 * activity it started. The memory button must also raise the stored boost count by one and set the
 * page-click flag.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.battery.BatteryActivity;
import com.belbera.zodiac.launcher.ihs.EmptyActivityForBoostPlusAnimation;
import com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity;
import com.belbera.zodiac.launcher.resultpage.ResultPageActivity;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job minusone-03
/**
 * minusone-03: the clean-center card's four buttons open the CPU cooler (Boost Plus), the battery
 * saver, the junk cleaner, and (memory already low) the boost result page, counting the boost.
 */
@RunWith(RobolectricTestRunner.class)
public class MinusOneCleanCenterViewTest {

    /**
     * A start may go through the launcher or through the application context, so both queues are
     * cleared first and checked in that order. If the click starts nothing, started stays null and
     * getComponent throws, failing the test.
     */
    private static String clickAndGetStarted(Launcher launcher, MinusOneCleanCenterView card, int id) {
        shadowOf(launcher).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        card.findViewById(id).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started.getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheCleanScreens() {
        // The card reads the static application context, so it is set before the launcher is
        // built.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        MinusOneCleanCenterView card = (MinusOneCleanCenterView) launcher.getLayoutInflater()
                .inflate(R.layout.s1, new FrameLayout(launcher), false).findViewById(R.id.b6c);
        PrefsStore prefs = PrefsStore.getInstance(AppContext.context);
        // The count is read before any click so that only the memory button's boost is measured,
        // whatever earlier runs left stored.
        int boosts = prefs.getInt("boost_history_count", 0);

        assertEquals(EmptyActivityForBoostPlusAnimation.class.getName(), clickAndGetStarted(launcher, card, R.id.b6g));
        assertEquals(BatteryActivity.class.getName(), clickAndGetStarted(launcher, card, R.id.b6f));
        assertEquals(JunkCleanAnimationActivity.class.getName(), clickAndGetStarted(launcher, card, R.id.b6d));
        // The test device reports no memory in use (at most 35%): straight to the result page.
        assertEquals(ResultPageActivity.class.getName(), clickAndGetStarted(launcher, card, R.id.b6e));
        assertEquals(boosts + 1, prefs.getInt("boost_history_count", 0));
        assertTrue(prefs.getBoolean("minus.one.page.click", false));
    }
}
