package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.notificationcleaner.activity.NotificationGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** job tools-21: the authorize-notifications tip asks in a dialog; its button opens the notification-access guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class NotificationAuthorizeDialogTest {

    @Test
    public void authorizeButtonOpensTheAccessGuide() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.context = app;
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        Activity activity = Robolectric.setupActivity(Activity.class);
        GuideManager.getInstance().showTip(activity, GuideManager.GuideType.NOTIFICATION_AUTHORIZE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.o9), ((android.widget.TextView) dialog.findViewById(R.id.a1v)).getText().toString());

        dialog.findViewById(R.id.u9).performClick();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("unread_message_desktop_tip", guide.getStringExtra("EXTRA_START_FROM"));
    }
}
