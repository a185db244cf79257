/*
 * Drives a boost from the clean center page while another app owns the home intent. It then checks
 * the floating result dialog's flashing button text and that a click closes the window. The
 * boost's animation activity is built from the intent the click starts, and looper time is
 * advanced so the animations can finish.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.MinusOnePageViewTest;
import com.belbera.zodiac.launcher.ihs.EmptyActivityForBoostPlusAnimation;
import com.belbera.zodiac.launcher.view.RevealFlashButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * tools-30: a boost from the clean center while another app is the default home ends with the
 * full-screen result whose flashing button offers this home; the button closes the result.
 */
@RunWith(RobolectricTestRunner.class)
public class SetAsDefaultBoostedDialogTest {

    /**
     * Clears remote config so values from this test do not reach later tests.
     */
    @After
    public void tearDown() {
        TestRemoteConfig.clear();
    }

    @Test
    public void boostEndsWithTheSetAsDefaultOffer() {
        // Grants draw-over-other-apps in the shadow settings, which the floating result window is
        // added under.
        ShadowSettings.setCanDrawOverlays(true);
        // Registers another package's activity for the MAIN/HOME intent, so this launcher is not
        // the only home.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                LauncherTestSupport.resolveInfo("com.other.launcher", "com.other.launcher.Home", null, 0));
        View page = MinusOnePageViewTest.openPage("CleanCenter");
        Launcher launcher = Launcher.getInstance(page.getContext());
        // The click starts an activity; the next line takes that started intent and builds
        // EmptyActivityForBoostPlusAnimation from it, so the boost actually runs.
        page.findViewById(R.id.b6g).performClick();
        Robolectric.buildActivity(EmptyActivityForBoostPlusAnimation.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // Ten seconds of main-looper time lets the boost animation and the dialog's appearance
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        SetAsDefaultBoostedDialog dialog = LauncherTestSupport.floating(SetAsDefaultBoostedDialog.class);
        RevealFlashButton button = dialog.findViewById(R.id.bhm);
        // The button must show string aie, the offer of this home.
        assertEquals(launcher.getString(R.string.aie), button.getText().toString());
        button.performClick();
        // Two seconds lets any closing animation end before the window is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isWindowShowing());
    }
}
