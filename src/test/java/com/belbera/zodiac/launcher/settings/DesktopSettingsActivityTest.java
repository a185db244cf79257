/*
 * Builds DesktopSettingsActivity and clicks three of its views in turn, checking the started
 * screen, the grid text after a dialog choice and the hotseat-label flag in PageConfig.
 */
package com.belbera.zodiac.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.settings.icon.IconSettingsActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.PageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// job customize-19
/** customize-19: desktop settings open icon settings, pick the desktop grid, and switch dock labels. */
@RunWith(RobolectricTestRunner.class)
public class DesktopSettingsActivityTest {

    @Test
    public void iconSettingsGridAndDockLabels() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        DesktopSettingsActivity activity = Robolectric.buildActivity(DesktopSettingsActivity.class).setup().get();

        activity.findViewById(R.id.sb).performClick();
        assertEquals(IconSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.sc).performClick();
        // The click shows a list dialog, and its item 1, the second entry, must then read 4x5 in
        // se.
        AlertDialog grid = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(grid).clickOnItem(1);
        assertEquals("4x5", ((TextView) activity.findViewById(R.id.se)).getText().toString());

        // Comparing with the value before the click keeps the check valid whatever state
        // PageConfig starts in.
        boolean labels = PageConfig.isHotseatLabelVisible();
        activity.findViewById(R.id.si).performClick();
        assertNotEquals(labels, PageConfig.isHotseatLabelVisible());
    }
}
