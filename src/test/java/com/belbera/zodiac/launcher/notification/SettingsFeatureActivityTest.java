/*
 * Sets the system brightness to 255 and enables the notification listener tracker so that the
 * toolbar notification is posted. The first action's saved intent is fed straight into
 * NotificationReceiver, and SettingsFeatureActivity is built from the intent the application then
 * starts. The test checks the quick settings view, the slider's start value, that moving the
 * slider changes both window and system brightness, and that pausing and stopping finishes the
 * activity.
 */
package com.belbera.zodiac.launcher.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.SeekBar;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.quicksettings.SettingsFeatureView;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.NotificationListenerTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** tools-28: the notification toolbar's settings button opens the full-screen quick settings; they close when left. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeatureActivityTest {

    // job tools-28
    @Test
    public void opensTheQuickSettingsAndFinishesWhenLeft() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // 255 is the top of the 0–255 system brightness scale.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255);

        // Enabling the tracker posts the toolbar notification, read back from the shadow manager
        // by TOOLBAR_NOTIFICATION_ID.
        NotificationListenerTracker.getInstance().enable();
        Notification toolbar = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationListenerTracker.TOOLBAR_NOTIFICATION_ID);
        // This is the intent the Settings action would fire; passing it straight to onReceive
        // bypasses PendingIntent dispatch.
        Intent tap = shadowOf(toolbar.actions[0].actionIntent).getSavedIntent();
        assertEquals("Settings", toolbar.actions[0].title);
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SettingsFeatureActivity> controller =
                Robolectric.buildActivity(SettingsFeatureActivity.class, open).setup();
        SettingsFeatureActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.jx) instanceof SettingsFeatureView);
        SeekBar brightness = activity.findViewById(R.id.amw);
        // The system value 255 out of 255 shows as 100 on the slider's scale.
        assertEquals(100, brightness.getProgress());

        // The slider drives this activity's own window brightness and the system setting.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 40, true);
        // A slider value of 40 out of 100 becomes a window brightness of 0.4.
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // 40% of 255 is exactly 102 on the system scale.
        assertEquals(102, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1));

        // Pausing and then stopping the activity models the user leaving the screen.
        controller.pause().stop();
        assertTrue(activity.isFinishing());
    }
}
