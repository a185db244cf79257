package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.dialog.SetAsDefaultWarningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job fun-25
/**
 * Set-as-home prompts: at most one an hour and one a day, three in all (config defaults); Back on
 * the desktop prompts, and accepting opens the set-as-default screen for its entry point.
 */
@RunWith(RobolectricTestRunner.class)
public class SetAsHomeControllerTest {

    @Test
    public void limitsAndAccepting() {
        PrefsStore prefs = PrefsStore.getInstance(AppContext.INSTANCE);
        assertTrue(SetAsHomeController.shouldShow(1));
        SetAsHomeController.recordShow(1);
        assertFalse(SetAsHomeController.shouldShow(1)); // within the hour
        assertTrue(SetAsHomeController.shouldShow(2)); // other prompts count apart

        for (int i = 0; i < 2; i++) {
            prefs.put("BackPreferenceSetAsDefaultShowTime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
            assertTrue(SetAsHomeController.shouldShow(1)); // a later day
            SetAsHomeController.recordShow(1);
        }
        prefs.put("BackPreferenceSetAsDefaultShowTime", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertFalse(SetAsHomeController.shouldShow(1)); // three in all

    }

    @Test
    public void backOnTheDesktopPromptsToKeepThisLauncherAsHome() {
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        PrefsStore.getInstance(AppContext.INSTANCE).putInt("welcome_check_point", 2); // the welcome guide is over
        launcher.onBackPressed();
        Intent prompt = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SetAsHomeActivity.class.getName(), prompt.getComponent().getClassName());

        Activity host = Robolectric.buildActivity(SetAsHomeActivity.class, prompt).setup().get();
        host.findViewById(R.id.a1t).performClick();
        assertTrue(host.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetAsDefaultWarningActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(DefaultLauncherManager.EntryPoint.BACK_TO_DESKTOP.ordinal(),
                started.getIntExtra("show.set.default.source", -1));

        launcher.onBackPressed(); // shown within the hour: no prompt
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
