/*
 * Starts the clear-default activity with the wizard extra off and checks the intent it launched
 * for a result, which must be a MAIN intent with the HOME category. It also checks that the
 * placeholder home component is disabled and that the activity is finishing once setup has
 * returned.
 */
package com.belbera.zodiac.launcher.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.priledor.style.picscollage.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * start-08 / start-09: asking to become the home app opens the system Home chooser, with the
 * placeholder FakeHomeActivity switched back off afterwards; without the wizard the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearDefaultActivityTest {

    @Test
    public void opensHomeChooserAndDisablesFakeHomeAgain() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        Intent intent = new Intent(app, ClearDefaultActivity.class).putExtra("should_show_wizard", false);
        ClearDefaultActivity activity = Robolectric.buildActivity(ClearDefaultActivity.class, intent).setup().get();

        // Robolectric returns null when nothing was started for a result, so the .intent access
        // fails the test in that case.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        // Read after setup has returned, so this is the enabled state the activity left behind,
        // which must be disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, FakeHomeActivity.class)));
        // Finishing right after setup shows the screen closes itself on this path.
        assertTrue(activity.isFinishing());
    }
}
