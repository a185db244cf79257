/*
 * Checks that the manifest declares the placeholder home activity disabled, that it resolves for
 * HOME only after the package manager enables it, and that it can then be started and stays open.
 * The helper queries HOME activities inside the app's own package and looks for the placeholder by
 * class name.
 */
package com.belbera.zodiac.launcher.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** start-09: the placeholder HOME entry is off by default, answers HOME only while enabled, and starts empty. */
@RunWith(RobolectricTestRunner.class)
public class FakeHomeActivityTest {

    private static boolean answersHome(Application app) {
        // setPackage limits resolution to this app, so other installed home apps never enter the
        // list.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        List<ResolveInfo> infos = app.getPackageManager().queryIntentActivities(home, 0);
        for (ResolveInfo info : infos) {
            // ResolveInfo carries class names, not classes, hence the string comparison.
            if (info.activityInfo.name.equals(FakeHomeActivity.class.getName())) return true;
        }
        return false;
    }

    @Test
    public void homeEntryOnlyWhileEnabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        ComponentName fake = new ComponentName(app, FakeHomeActivity.class);
        // Without MATCH_DISABLED_COMPONENTS a disabled component is not found at all; enabled here
        // reflects the manifest's value.
        assertFalse(pm.getActivityInfo(fake, PackageManager.MATCH_DISABLED_COMPONENTS).enabled);
        assertFalse(answersHome(app));
        // DONT_KILL_APP keeps the test process alive while the component state changes.
        pm.setComponentEnabledSetting(fake, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        assertTrue(answersHome(app));

        FakeHomeActivity activity = Robolectric.buildActivity(FakeHomeActivity.class).setup().get();
        // Not finishing after setup shows the placeholder does not close itself when started.
        assertFalse(activity.isFinishing());
        assertEquals(fake, activity.getComponentName());
    }
}
