package com.belbera.zodiac.launcher.applock.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** tools-06: without overlay permission the lock-screen dialog is hosted by its activity, which closes on hide. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenDialogFloatWindowTest {

    @Test
    public void dialogIsHostedInItsActivityWhenOverlaysAreNotAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.context = app;
        ShadowSettings.setCanDrawOverlays(false);
        LockScreenDialogFloatWindow window = new LockScreenDialogFloatWindow(app, null);
        window.setTag(7);

        window.show();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenDialogFloatActivity.class.getName(), started.getComponent().getClassName());

        LockScreenDialogFloatActivity host = Robolectric.buildActivity(LockScreenDialogFloatActivity.class, started).setup().get();
        assertEquals(host.findViewById(R.id.jx), window.getParent());

        window.hide();
        assertTrue(host.isFinishing());
    }
}
