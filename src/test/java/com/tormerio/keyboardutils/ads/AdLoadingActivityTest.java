package com.tormerio.keyboardutils.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priledor.style.picscollage.AppContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/**
 * ads-iap-04: the loading screen shown while an ad loads closes itself after the configured time
 * (1 s when not configured), once, even if it is resumed again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadingActivityTest {

    @Test
    public void loadingScreenFinishesOnItsOwnAfterOneSecond() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        ActivityController<AdLoadingActivity> controller = Robolectric.buildActivity(AdLoadingActivity.class).setup();
        AdLoadingActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }
}
