/*
 * Robolectric tests of the notification banner screen. setUp builds a LocalNotificationBean from a
 * map of Title, Messages and ActionType, and puts it in an intent for the screen. The first test
 * sets a remote-config value, schedules the bean and sends the PushReceiver broadcast. It builds
 * the screen from the intent that broadcast started, checks both texts, and checks that the screen
 * finishes between 9 and 11 seconds. The second test checks the close button, and that an intent
 * with no bean finishes the screen during create.
 */
package com.lantavel.colorcam.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.lantavel.colorcam.utils.PushReceiver;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.LocalNotificationBean;
import com.priledor.style.picscollage.LocalNotificationManager;
import com.priledor.style.picscollage.TestRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * start-29: a local notification shown as a small banner screen (from the unlock's push check):
 * its title and first message,
 * closed by its close button or by itself after the configured timeout (10 s by default).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    /**
     * Rebuilt before every test, so each test gets its own bean.
     */
    private Intent intent;

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Map<String, Object> config = new HashMap<>();
        config.put("Title", "Your daily horoscope");
        config.put("Messages", List.of("Tap to read it"));
        config.put("ActionType", "FunnyQuiz");
        intent = new Intent(BaseApplication.context, NotificationActivity.class)
                .putExtra("notification_bean", new LocalNotificationBean(config));
    }

    /** With the banner configured, the unlock's push check (PushReceiver) opens it. */
    @Test
    public void bannerShowsTheNotificationAndClosesAfterTheTimeout() {
        Application app = RuntimeEnvironment.getApplication();
        // Stores an empty map at the Application / extended_activity config path before the
        // broadcast, so the receiver sees it when it runs.
        TestRemoteConfig.set(new HashMap<>(), "Application", "extended_activity");
        // Scheduled before the broadcast, so the push check has this notification to show.
        LocalNotificationManager.getInstance().schedule((LocalNotificationBean) intent.getSerializableExtra("notification_bean"));
        app.sendBroadcast(new Intent(app, PushReceiver.class));
        // Lets the receiver run; the activity it starts is only recorded, not created, so the
        // screen is built from that intent next.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Your daily horoscope", ((TextView) activity.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Tap to read it", ((TextView) activity.findViewById(R.id.notification_body)).getText().toString());

        // Idling 9 s and then 2 s more brackets the 10 s default: finishing by 9 s, or not until
        // after 11 s, would fail one of the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonClosesAndNoBeanClosesAtOnce() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        activity.findViewById(R.id.notification_close).performClick();
        assertTrue(activity.isFinishing());

        // create() alone is enough here: without the bean the screen finishes before it would be
        // shown.
        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(BaseApplication.context, NotificationActivity.class)).create().get();
        assertTrue(empty.isFinishing());
    }
}
