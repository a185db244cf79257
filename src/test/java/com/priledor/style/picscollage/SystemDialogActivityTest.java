package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belbera.zodiac.launcher.ihs.EmptyActivityForBoostPlusAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** desktop-24: a screen that listens for closed system dialogs notes the Home key (not Recents) and stops listening when destroyed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class SystemDialogActivityTest {

    private static void closeSystemDialogs(String reason) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeKeyIsNotedOnlyWhileListening() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        ActivityController<EmptyActivityForBoostPlusAnimation> controller =
                Robolectric.buildActivity(EmptyActivityForBoostPlusAnimation.class).setup();
        SystemDialogActivity screen = controller.get();
        closeSystemDialogs("recentapps");
        assertFalse(screen.systemDialogClosed);
        closeSystemDialogs("homekey");
        assertTrue(screen.systemDialogClosed);

        screen.systemDialogClosed = false;
        controller.pause().stop().destroy();
        closeSystemDialogs("homekey");
        assertFalse(screen.systemDialogClosed);
    }
}
