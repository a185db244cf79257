package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** tools-13: the residual-files offer starts the clean animation (type 2) with the junk's size and leaves its window. */
@RunWith(RobolectricTestRunner.class)
public class ResidualFilesCleanDialogTest {

    @Test
    public void cleanStartsTheAnimationAndClosesTheOffer() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.context = app;
        ShadowSettings.setCanDrawOverlays(true);
        CleanDialog.CleanDialogConfig junk = new CleanDialog.CleanDialogConfig();
        junk.title = "Old Game";
        junk.path = app.getCacheDir() + "/oldgame";
        junk.junkSize = 2048;
        ResidualFilesCleanDialog dialog = new ResidualFilesCleanDialog(app, junk);
        DialogWindow window = new DialogWindow();
        window.addView(dialog, dialog.getLayoutParams());
        dialog.show(window);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isWindowShowing());

        dialog.findViewById(R.id.abo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent clean = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkCleanAnimationActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(2, clean.getIntExtra("INTENT_KEY_FROM", 0));
        assertEquals(2048, clean.getLongExtra("INTENT_KEY_JUNK_SIZE", 0));
        assertFalse(dialog.isWindowShowing());
        assertFalse(dialog.isAttachedToWindow());
    }
}
