/*
 * Shows the notification settings' ignore-list tip twice on one activity, closing it once with
 * each button, and checks the stored preference and the events heard on the bus. A last show after
 * finish() must report false.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.notificationcleaner.activity.NotificationSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * desktop-17: the notification settings' ignore-list tip: "Disable" switches the ignore list off
 * and closes the tip, "Keep" only closes it; each close announces "tip_dismiss". No tip once the
 * screen is finishing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class IgnoreListTipDialogTest {

    @Test
    public void disableTurnsIgnoreListOffKeepOnlyCloses() {
        ActivityController<NotificationSettingActivity> controller =
                Robolectric.buildActivity(NotificationSettingActivity.class).setup();
        NotificationSettingActivity activity = controller.get();
        BaseApplication.context = activity.getApplicationContext();
        List<String> events = new ArrayList<>();
        // The receiver records only event names, and it is registered for tip_dismiss alone, so
        // each entry is one close.
        EventReceiver receiver = (event, data) -> events.add(event);
        EventBus.register("tip_dismiss", receiver);
        try {
            // show returns true when the tip is put on screen, and getLatestDialog then picks that
            // dialog.
            assertTrue(new IgnoreListTipDialog(activity).show());
            Dialog keepDialog = ShadowDialog.getLatestDialog();
            keepDialog.findViewById(R.id.b_8).performClick();
            // Runs posted main-thread work so the dialog's dismissal has happened before isShowing
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(keepDialog.isShowing());
            // This button never writes the key, not even as true.
            assertFalse(PreferenceStore.getDefault().contains("PREF_KEY_NOTIFICATION_CLEANER_IGNORE_LIST_ENABLED"));

            assertTrue(new IgnoreListTipDialog(activity).show());
            Dialog disableDialog = ShadowDialog.getLatestDialog();
            disableDialog.findViewById(R.id.b_7).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(disableDialog.isShowing());
            // The default is true, so the check passes only when false was actually stored.
            assertFalse(PreferenceStore.getDefault().getBoolean("PREF_KEY_NOTIFICATION_CLEANER_IGNORE_LIST_ENABLED", true));
            assertEquals(List.of("tip_dismiss", "tip_dismiss"), events);

            activity.finish();
            assertFalse(new IgnoreListTipDialog(activity).show());
        } finally {
            // Unregistering in finally keeps the receiver off the shared bus even when an
            // assertion throws.
            EventBus.unregister(receiver);
            controller.destroy();
        }
    }
}
