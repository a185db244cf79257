/*
 * Builds the app-lock guide screen and presses back twice. The first time, the prompt's u9 button
 * only dismisses the dialog and the screen stays open; the second time, the secondary button makes
 * the activity finish.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbera.zodiac.launcher.applock.guide.GuideAppProtectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** album-22: leaving the app lock's first set-up asks first; "lock apps" only closes the prompt, the other button also leaves. */
@RunWith(RobolectricTestRunner.class)
public class LockPromptDialogTest {

    @Test
    public void primaryKeepsTheScreenSecondaryLeavesIt() {
        // This class has no @Config application, so the static context is assigned by hand before
        // the activity is built.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        GuideAppProtectedActivity activity = Robolectric.buildActivity(GuideAppProtectedActivity.class).setup().get();

        activity.onBackPressed();
        LauncherTestSupport.assertShows(ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_body));
        LauncherTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.u9));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // The second back press opens a new prompt, so getLatestDialog now returns that one and
        // not the dismissed first.
        activity.onBackPressed();
        LauncherTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_secondary));
        assertTrue(activity.isFinishing());
    }
}
