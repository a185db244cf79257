/*
 * Starts NotificationServiceV18 under Robolectric and posts synthetic StatusBarNotifications to
 * its onNotificationPosted. With the cleaner on, apps are blocked by default: the first test
 * switches Chat through in the settings screen, then checks that only the blocked shop's posts are
 * listed and that Clean empties the list. The second test checks the status-bar tip's text and
 * that tapping it opens the blocked list. The third checks that nothing is stored while the
 * cleaner is off.
 */
package com.belbera.zodiac.launcher.notificationcleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Switch;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.badge.NotificationServiceV18;
import com.belbera.zodiac.launcher.notificationcleaner.data.NotificationCleanerProvider;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.KeepAliveManager;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** tools-19: notifications of blocked apps are taken by the listener, stored, listed and cleared. */
@RunWith(RobolectricTestRunner.class)
public class NotificationBlockedActivityTest {

    private Application app;
    /**
     * The listener under test; each post goes straight to it.
     */
    private NotificationServiceV18 service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // setupService runs the service's lifecycle so it is ready for onNotificationPosted.
        service = Robolectric.setupService(NotificationServiceV18.class);
    }

    /**
     * Builds a notification on channel "test"; the small icon is required by the builder.
     */
    private StatusBarNotification post(String pkg, String title) {
        Notification n = new Notification.Builder(app, "test").setSmallIcon(android.R.drawable.star_on)
                .setContentTitle(title).setContentText("text of " + title).build();
        // Every post uses id 1, a null tag and uid 1000 for the package. Even so, two shop posts
        // give two listed rows below, so later posts do not replace earlier ones.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, 1, null, 1000, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
        service.onNotificationPosted(sbn);
        return sbn;
    }

    /**
     * Idles first so work posted to the main thread updates the adapter before its rows are
     * counted.
     */
    private int listed(NotificationBlockedActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.notification_blocked_list)).getAdapter().getCount();
    }

    @Test
    public void blockedAppsNotificationsAreStoredListedAndCleaned() {
        // The cleaner must be on, since nothingIsTakenWhileTheCleanerIsOff shows that nothing is
        // stored while it is off.
        NotificationCleanerProvider.setEnabled(true);
        // Installed so the settings screen lists a Chat row.
        LauncherTestSupport.installApp("com.chat", "Chat");
        NotificationBlockedActivity activity = Robolectric.buildActivity(NotificationBlockedActivity.class).setup().get();
        // Settings: every app is blocked until its switch lets it through.
        Menu menu = ((Toolbar) activity.findViewById(R.id.lk)).getMenu();
        // The first toolbar item opens NotificationSettingActivity, which is built from the intent
        // the list screen started.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        NotificationSettingActivity settings = Robolectric.buildActivity(NotificationSettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // findLabel returns the Switch of the row labelled Chat.
        Switch chat = (Switch) LauncherTestSupport.findLabel(settings.getWindow().getDecorView(), "Chat");
        // Checked is the blocked default; the click below lets Chat through.
        assertTrue(chat.isChecked());
        chat.performClick();

        post("com.shop", "Sale");
        post("com.chat", "Hi");
        // Only the shop's post is stored, because Chat is now let through.
        assertEquals(1, listed(activity));

        post("com.shop", "Coupon");
        // Same package and id as the first shop post, yet it adds a second row.
        assertEquals(2, listed(activity));

        // Clean empties the store, so the list drops to no rows.
        activity.findViewById(R.id.notification_blocked_clean).performClick();
        assertEquals(0, listed(activity));
    }

    /** job tools-22: a blocked notification brings the cleaner's notification tip; a tap opens the blocked list. */
    @Test
    public void blockedNotificationsArePromptedInTheStatusBar() throws Exception {
        // Resets guide state so the cleaner's tip is not held back by earlier tips.
        GuideManager.getInstance().reset();
        NotificationCleanerProvider.setEnabled(true);
        post("com.shop", "Sale");
        post("com.shop", "Coupon");
        Notification tip = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(NotificationServiceV18.NOTIFICATION_TIP_ID);
        // The count covers both shop posts.
        assertEquals("2 notifications blocked", tip.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.notification_cleaner_tip_title), tip.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Its own id: the keep-alive service's notification stays.
        assertNotEquals(KeepAliveManager.getNotificationProvider().getNotificationId(), NotificationServiceV18.NOTIFICATION_TIP_ID);
        // Sends the tip's content intent as a tap would.
        tip.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationBlockedActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After the tap, the current tip has no guide type.
        assertNull(GuideManager.getInstance().getCurrentTip().guideType);
    }

    @Test
    public void nothingIsTakenWhileTheCleanerIsOff() {
        // Posted without enabling the cleaner, so the listener must not take it.
        post("com.shop", "Sale");
        NotificationBlockedActivity activity = Robolectric.buildActivity(NotificationBlockedActivity.class).setup().get();
        assertEquals(0, listed(activity));
    }
}
