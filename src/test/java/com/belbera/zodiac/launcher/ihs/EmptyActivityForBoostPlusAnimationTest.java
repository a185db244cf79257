/*
 * Starting the blank host activity must show a BoostPlusCleanDialog. Once ten seconds of
 * main-looper time have passed, the host must have started ResultPageActivity and be finishing.
 */
package com.belbera.zodiac.launcher.ihs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.belbera.zodiac.launcher.boost.plus.BoostPlusCleanDialog;
import com.belbera.zodiac.launcher.resultpage.ResultPageActivity;
import com.priledor.style.picscollage.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** job tools-16: the blank host shows the boost-plus clean dialog; when the boost ends the result page opens and the host closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EmptyActivityForBoostPlusAnimationTest {

    @Test
    public void hostShowsTheBoostAndClosesAfterIt() {
        // The static context points at this run's application before the host is built, so code
        // that reads it during setup gets a live context.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        EmptyActivityForBoostPlusAnimation host = Robolectric.buildActivity(EmptyActivityForBoostPlusAnimation.class).setup().get();
        // Takes the most recent dialog shown anywhere; in this test only the host's setup shows
        // one.
        Dialog boost = ShadowDialog.getLatestDialog();
        assertTrue(boost instanceof BoostPlusCleanDialog);

        // Runs every main-looper task due within ten fake seconds, so the boost's timed end and
        // the start of the result page happen here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent result = shadowOf(host).getNextStartedActivity();
        assertEquals(ResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
