/*
 * Uses helpers from ResidualFilesCleanDialogTest to create a leftover folder for a package and
 * broadcast its removal, then takes the activity the app starts in response. It builds that
 * activity from the captured intent and checks that it shows the package name. After a click on
 * Clean, the animation activity must receive the folder's size as a long extra, and the offer
 * screen must finish.
 */
package com.belbera.zodiac.launcher.junkclean;

import static com.priledor.style.picscollage.ResidualFilesCleanDialogTest.leftover;
import static com.priledor.style.picscollage.ResidualFilesCleanDialogTest.sendRemoved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * tools-12: an app removed with a leftover folder, while overlays are not allowed, gets the offer
 * as a screen of its own; Clean hands the folder's size to the clean animation.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanAfterUninstallActivityTest {

    @Test
    public void leftoverJunkIsOfferedAndCleanStartsTheAnimation() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The leftover is created before the removal broadcast so there is junk to offer when the
        // removal is handled.
        leftover("com.oldgame");
        sendRemoved("com.oldgame");
        // The offer is started from the application context, so it is read from the application's
        // shadow rather than from an activity.
        Intent started = shadowOf(app).getNextStartedActivity();

        // Building from the captured intent gives the activity the same extras the removal
        // handling put there.
        JunkCleanAfterUninstallActivity activity = Robolectric.buildActivity(JunkCleanAfterUninstallActivity.class, started).setup().get();
        assertEquals("com.oldgame", ((TextView) activity.findViewById(R.id.a1v)).getText().toString());
        activity.findViewById(R.id.u9).performClick();
        Intent clean = shadowOf(activity).getNextStartedActivity();
        assertEquals(JunkCleanAnimationActivity.class.getName(), clean.getComponent().getClassName());
        // Because the default is 0, a missing extra fails this check instead of passing silently.
        assertEquals(2048, clean.getLongExtra("INTENT_KEY_JUNK_SIZE", 0));
        assertTrue(activity.isFinishing());
    }
}
