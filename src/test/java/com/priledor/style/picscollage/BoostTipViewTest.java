package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** job tools-15: the boost tip shows what was saved and, while notification access is missing, the notification-cleaner guide, whose button opens the system page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class BoostTipViewTest {

    @Test
    public void boostTipShowsTheSavingAndTheCleanerGuide() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.context = app;
        Activity activity = Robolectric.setupActivity(Activity.class);
        BoostTipView tip = new BoostTipView(activity, BoostType.BATTERY, 20, EntryPoint.DESKTOP_DRAWABLE, null);
        assertTrue(((TextView) tip.findViewById(R.id.ada)).getText().toString().startsWith(app.getString(R.string.o6)));

        activity.setContentView(tip);
        tip.onShown(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BoostTipHelper.getTipShownCount());
        tip.findViewById(R.id.u9).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
