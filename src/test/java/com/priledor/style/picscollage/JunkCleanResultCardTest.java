package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * tools-14: the desktop's junk-cleaner icon scans (as the clean center's junk button); the junk
 * found (a removed app's leftover folder) shows on the junk-clean card, whose button starts the clean animation, which deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanResultCardTest {

    @Test
    public void junkFoundIsShownOnTheCardAndCleaned() throws Exception {
        JunkCleanAnimationActivity.setCleanPath(null); // none left by an offer tapped in another test
        Launcher launcher = LauncherTestSupport.startLauncher();
        File junk = ResidualFilesCleanDialogTest.leftover("com.oldgame");

        launcher.findFeatureView(FeatureInfo.idForName("junk.cleaner"), -1, null).performClick();
        long size = JunkCleanManager.getInstance().getJunkSize();
        assertTrue(size >= 2048);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(Formatter.formatShortFileSize(launcher, size),
                ((TextView) card.findViewById(R.id.a1v)).getText().toString());
        LauncherTestSupport.assertShows(card.findViewById(R.id.a1v));
        LauncherTestSupport.tap(card.findViewById(R.id.u9));
        assertFalse(card.isShowing());
        Intent clean = shadowOf(launcher).getNextStartedActivity();
        assertEquals(JunkCleanAnimationActivity.class.getName(), clean.getComponent().getClassName());

        Robolectric.buildActivity(JunkCleanAnimationActivity.class, clean).setup();
        for (int i = 0; i < 200 && junk.exists(); i++) Thread.sleep(10);
        assertFalse(junk.exists());
    }
}
