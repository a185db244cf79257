/*
 * Types a wrong PIN and then the stored one into the identity screen, and watches an event bus
 * name for the success report. After the wrong code the screen stays open and nothing is sent;
 * after the stored code exactly one event arrives and the activity is finishing.
 */
package com.belbera.zodiac.launcher.applock.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** tools-05: identity is confirmed by the stored PIN only; success is reported and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class IdentityActivityTest {

    @Test
    public void onlyTheStoredPinConfirmsIdentity() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        AppLockProvider.setPasswordType(AppLockProvider.LOCK_TYPE_PIN);
        AppLockProvider.setNumberPassword("1234");
        List<String> events = new ArrayList<>();
        // The listener records each event sent under this name, so the list's size counts success
        // reports.
        EventBus.register("identity_success_from_activity", (name, data) -> events.add(name));

        IdentityActivity activity = Robolectric.buildActivity(IdentityActivity.class).setup().get();
        PasswordSetActivityTest.type(activity.findViewById(R.id.a9s), "9999");
        // A second of idle lets any delayed check of the typed code run before the assertions.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        assertTrue(events.isEmpty());

        PasswordSetActivityTest.type(activity.findViewById(R.id.a9s), "1234");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Exactly one report is expected; a second would mean success was reported twice.
        assertEquals(1, events.size());
        assertTrue(activity.isFinishing());
    }
}
