/*
 * Tests the pattern screen of hidden apps, drawing on the pad view with id ue through the app-lock
 * password test's draw helper. Without extras, the screen sets a new pattern and saves it only
 * after a second, matching drawing. With the verify, no-password and from-reset extras, it checks
 * the drawn pattern against the stored one and clears that password on a match.
 */
package com.belbera.zodiac.launcher.desktop.hideapps;

import static com.belbera.zodiac.launcher.applock.settings.PasswordSetActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.HiddenAppsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** tools-23: the hide-apps pattern password is set after confirmation, verified, and reset. */
@RunWith(RobolectricTestRunner.class)
public class HideAppsSetPasswordActivityTest {

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Idling after setup lets work the activity posted while starting run before any pattern is
     * drawn.
     */
    private static HideAppsSetPasswordActivity start(Intent intent) {
        HideAppsSetPasswordActivity activity =
                Robolectric.buildActivity(HideAppsSetPasswordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void newPatternIsSavedWhenConfirmed() {
        HideAppsSetPasswordActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), HideAppsSetPasswordActivity.class));
        View pad = activity.findViewById(R.id.ue);

        draw(pad, 6, 7, 8, 5);
        // This second pattern differs in its last dot, so nothing may be saved and the screen
        // stays open. Drawing 6, 7, 8, 5 again then matches the first and is stored as the string
        // "6785".
        draw(pad, 6, 7, 8, 4);
        assertNull(HiddenAppsStore.getPassword());
        assertFalse(activity.isFinishing());

        draw(pad, 6, 7, 8, 5);
        assertEquals("6785", HiddenAppsStore.getPassword());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifiedPatternFromResetItemClearsThePassword() {
        HiddenAppsStore.savePassword("0125");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HideAppsSetPasswordActivity.class)
                .putExtra("request_verify", true)
                .putExtra("request_password", false)
                .putExtra("from_reset_item", true);
        HideAppsSetPasswordActivity activity = start(intent);
        View pad = activity.findViewById(R.id.ue);

        // A wrong pattern, 0, 1, 2, 4 against the stored "0125", must leave the password in place.
        // The matching 0, 1, 2, 5 clears it and closes the screen.
        draw(pad, 0, 1, 2, 4);
        assertEquals("0125", HiddenAppsStore.getPassword());

        draw(pad, 0, 1, 2, 5);
        assertNull(HiddenAppsStore.getPassword());
        assertTrue(activity.isFinishing());
    }
}
