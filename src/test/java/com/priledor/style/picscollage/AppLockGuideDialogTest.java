/*
 * Builds two guide dialogs for different packages from the application context and clicks one
 * button on each: u_ for the first, u9 for the second. A listener on the event bus for
 * "tip_dismiss" counts dismissals, so each button must post that event once for the count to reach
 * 2. Lock state is read back through AppLockProvider.isAppLocked.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** tools-10: the offer for a newly installed app locks it on Protect; Not now locks nothing; both end the tip. */
@RunWith(RobolectricTestRunner.class)
public class AppLockGuideDialogTest {

    @Test
    public void protectLocksTheNewAppAndNotNowDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        List<String> dismissed = new ArrayList<>();
        // Only the event name is recorded; the event data is ignored.
        EventBus.register("tip_dismiss", (name, data) -> dismissed.add(name));

        // u_ on this offer must leave the package unlocked, while still counting as one dismissal.
        new AppLockGuideDialog(app, new AppLockInfo("com.example.skipped", "Skipped", null)).findViewById(R.id.u_).performClick();
        assertFalse(AppLockProvider.isAppLocked("com.example.skipped"));

        new AppLockGuideDialog(app, new AppLockInfo("com.example.bank", "Bank", null)).findViewById(R.id.u9).performClick();
        assertTrue(AppLockProvider.isAppLocked("com.example.bank"));
        assertEquals(2, dismissed.size());
    }
}
