package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belbera.zodiac.launcher.dialog.ClearDefaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** job tools-29: on a device without its own route, becoming the default home goes through the system resolver, opened for a result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DefaultLauncherRouterTest {

    @Test
    public void plainDeviceOpensTheResolverForAResult() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertEquals(1, DefaultLauncherRouter.launch(activity, 7, false, false));
        assertEquals(DefaultLauncherRouter.DefaultLauncherMode.RESOLVER, DefaultLauncherRouter.getCurrentMode());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ClearDefaultActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);

        // Without a request code the resolver still opens, but no result will come: reported as 0.
        assertEquals(0, DefaultLauncherRouter.launch(activity, -1, false, false));
        assertEquals(ClearDefaultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
