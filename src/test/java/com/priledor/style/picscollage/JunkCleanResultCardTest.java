package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** job tools-14: the junk-clean card shows the junk found; its button starts the clean animation with the junk's size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class JunkCleanResultCardTest {

    @Test
    public void cleanButtonStartsTheAnimationWithTheJunkSize() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.context = app;
        CleanDialog.CleanDialogConfig junk = new CleanDialog.CleanDialogConfig();
        junk.title = "Obsolete APK";
        junk.path = app.getCacheDir() + "/old.apk";
        junk.junkSize = 2048;
        JunkCleanResultCard card = new JunkCleanResultCard(app, junk, GuideManager.GuideType.JUNK_CLEAN_INSTALL_TIP);
        card.showDialog();
        assertEquals("Obsolete APK", ((TextView) card.rootView.findViewById(R.id.a1v)).getText().toString());

        card.rootView.findViewById(R.id.u9).performClick();
        Intent clean = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkCleanAnimationActivity.class.getName(), clean.getComponent().getClassName());
        assertEquals(2048, clean.getLongExtra("INTENT_KEY_JUNK_SIZE", 0));
        assertFalse(card.dialog.isShowing());
    }
}
