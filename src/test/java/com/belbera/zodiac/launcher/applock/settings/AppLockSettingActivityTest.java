/*
 * Checks the relock setting screen and the controller that obeys it. A click on a radio row stores
 * a relock mode, and the test then calls the controller's foreground, unlock and screen-off hooks
 * directly to see when a locked app asks for the lock again. A last click checks that a settings
 * row starts the forget-password activity. The provider state is static and the controller is a
 * singleton, so what the first part sets carries into the second.
 */
package com.belbera.zodiac.launcher.applock.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.forgetpassword.ForgetPasswordActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppLockController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** tools-03: the relock choice is stored and the monitor obeys it; the security-question row opens forgot password. */
@RunWith(RobolectricTestRunner.class)
public class AppLockSettingActivityTest {

    @Test
    public void relockChoiceIsStoredAndObeyed() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        AppLockProvider.setPatternPassword("0125");
        AppLockProvider.addLockedApp("com.example.a");
        AppLockSettingActivity activity = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();

        activity.findViewById(R.id.a7r).performClick();
        assertEquals(AppLockProvider.RELOCK_AFTER_APP_CLOSED, AppLockProvider.getRelockMode());
        assertTrue(((RadioButton) activity.findViewById(R.id.a7s)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.a7q)).isChecked());

        AppLockController controller = AppLockController.getInstance();
        // A true result means the lock should show; here the app is locked and has not been
        // unlocked yet.
        assertTrue(controller.onAppForeground("com.example.a"));
        controller.markUnlocked("com.example.a");
        // Once marked unlocked, reporting the same app in front again does not relock it.
        assertFalse(controller.onAppForeground("com.example.a"));
        controller.onAppForeground("com.example.b");
        // In this mode switching to another app counts as closing, so returning to the first app
        // locks it again.
        assertTrue(controller.onAppForeground("com.example.a"));

        activity.findViewById(R.id.a7p).performClick();
        assertEquals(AppLockProvider.RELOCK_SCREEN_OFF, AppLockProvider.getRelockMode());
        controller.markUnlocked("com.example.a");
        controller.onAppForeground("com.example.b");
        // In screen-off mode leaving for another app is not enough; only the screen-off hook below
        // clears the unlock.
        assertFalse(controller.onAppForeground("com.example.a"));
        controller.onScreenOff();
        assertTrue(controller.onAppForeground("com.example.a"));

        activity.findViewById(R.id.a7l).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
