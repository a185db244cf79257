/*
 * Opens the launcher settings screen and rates twice through the rate-us dialog. Three stars start
 * FeedbackActivity and leave the five-star flag unset; five stars set that flag and the shown
 * flag. Each rating closes the dialog.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.feedback.FeedbackActivity;
import com.belbera.zodiac.launcher.settings.LauncherSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

// job fun-23
/** The rate-us card from the settings row: five stars are recorded; fewer stars open the feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class FiveStarRateCardTest {

    /**
     * Taps the settings row, idles so that the dialog shows, and checks that it holds five star
     * views. It then taps the star at the zero-based starIndex, so 2 means three stars and 4 means
     * five, taps the dialog's u9 view and idles again so the outcome takes effect.
     */
    private static Dialog rate(Activity settings, int starIndex) {
        settings.findViewById(R.id.w1).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup stars = dialog.findViewById(R.id.aju);
        assertEquals(5, stars.getChildCount());
        stars.getChildAt(starIndex).performClick();
        dialog.findViewById(R.id.u9).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void fiveStarsAreRecordedFewerOpenFeedback() {
        Activity activity = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();

        // Index 2, the third star, counts as a low rating.
        Dialog low = rate(activity, 2);
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(low.isShowing());
        // A low rating leaves the five-star flag false.
        assertFalse(PrefsStore.getInstance(AppContext.context).getBoolean("pref_key_had_five_star_rate", false));

        // The second rating runs on the same settings screen and opens a new dialog.
        Dialog high = rate(activity, 4);
        assertFalse(high.isShowing());
        assertTrue(PrefsStore.getInstance(AppContext.context).getBoolean("pref_key_had_five_star_rate", false));
        assertTrue(PrefsStore.getInstance(AppContext.context).getBoolean("PREF_KEY_FIVE_STAR_SHOWED", false));
    }
}
