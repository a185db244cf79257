package com.belbera.zodiac.launcher.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.CleanDialog;
import com.priledor.style.picscollage.GuideManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** tools-12: after an uninstall the leftover junk is offered; Clean hands its size to the clean animation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class JunkCleanAfterUninstallActivityTest {

    @Test
    public void leftoverJunkIsOfferedAndCleanStartsTheAnimation() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.context = app;
        CleanDialog.CleanDialogConfig junk = new CleanDialog.CleanDialogConfig();
        junk.title = "Old Game";
        junk.path = app.getCacheDir() + "/oldgame";
        junk.junkSize = 4096;
        JunkCleanAfterUninstallActivity.launch(junk, GuideManager.GuideType.JUNK_CLEAN_UNINSTALL_TIP);
        Intent started = shadowOf(app).getNextStartedActivity();

        JunkCleanAfterUninstallActivity activity = Robolectric.buildActivity(JunkCleanAfterUninstallActivity.class, started).setup().get();
        assertEquals("Old Game", ((TextView) activity.findViewById(R.id.a1v)).getText().toString());
        activity.findViewById(R.id.u9).performClick();
        Intent clean = shadowOf(activity).getNextStartedActivity();
        assertEquals(JunkCleanAnimationActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(4096, clean.getLongExtra("INTENT_KEY_JUNK_SIZE", 0));
        assertTrue(activity.isFinishing());
    }
}
