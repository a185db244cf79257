/*
 * Checks the survey vote offer, as an activity and as a notification. The enable helper writes
 * remote config for US users with one URL and a probability. The screen path checks a single
 * offer, that the vote button opens the URL and finishes the screen, and that the showing flag is
 * cleared. The notification path checks that a lost roll blocks that URL for good, and that
 * tapping a posted notification opens the URL.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tormerio.feature.surveymonkey.SurveyMonkeyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** fun-24: a survey vote, offered once per URL as a screen or a notification, opens in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SurveyMonkeyAlertTest {

    /**
     * The application used for started activities, broadcasts and the notification service.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The config is keyed by country "US", so the default locale is set to match.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        // Clears remote config so enabled surveys do not leak into later tests.
        TestRemoteConfig.clear();
    }

    /**
     * Writes an enabled SurveyMonkeyAlert config holding one URL for the US, with the given
     * probability.
     */
    private static void enable(String url, int probability) {
        Map<String, Object> vote = new HashMap<>();
        vote.put("URL", new ArrayList<>(Arrays.asList(url)));
        vote.put("Probability", probability);
        Map<String, Object> countries = new HashMap<>();
        countries.put("US", vote);
        Map<String, Object> alert = new HashMap<>();
        alert.put("Enable", true);
        alert.put("EnableCountry", countries);
        TestRemoteConfig.set(alert, "Application", "SurveyMonkeyAlert");
    }

    @Test
    public void voteScreenIsOfferedOnceAndOpensTheSurvey() {
        // Without config, nothing is offered.
        assertFalse(SurveyMonkeyAlert.showAsActivity());
        enable("https://survey.example/a", 100);
        // A probability of 100 means the roll wins, so the vote screen is started.
        assertTrue(SurveyMonkeyAlert.showAsActivity());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SurveyMonkeyActivity.class.getName(), started.getComponent().getClassName());
        // The same URL is not offered a second time.
        assertFalse(SurveyMonkeyAlert.showAsActivity());

        // The showing flag is set by hand so the destroy below can be seen to clear it.
        SurveyMonkeyAlert.setShowing(true);
        SurveyMonkeyActivity screen = Robolectric.buildActivity(SurveyMonkeyActivity.class, started).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The vote button is the second child of the screen's root layout.
        Button vote = (Button) ((LinearLayout) content.getChildAt(0)).getChildAt(1);
        vote.performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://survey.example/a", browser.getDataString());
        assertTrue(screen.isFinishing());
        // A second screen instance is built and destroyed; its destroy clears the showing flag.
        Robolectric.buildActivity(SurveyMonkeyActivity.class, started).setup().destroy();
        assertFalse(SurveyMonkeyAlert.isShowing());
    }

    @Test
    public void lostRollIsKeptAndNotificationTapOpensTheSurvey() {
        // A probability of 0 loses the roll, so nothing is posted.
        enable("https://survey.example/b", 0);
        assertFalse(SurveyMonkeyAlert.showAsNotification());
        enable("https://survey.example/b", 100);
        // The URL lost its roll once, so it is never offered again.
        assertFalse(SurveyMonkeyAlert.showAsNotification());

        // A new URL gets its own roll, which 100 wins.
        enable("https://survey.example/c", 100);
        assertTrue(SurveyMonkeyAlert.showAsNotification());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 665555.
        Notification posted = shadowOf(nm).getNotification(665555);
        // Clears earlier started activities so the next read sees only what the tap starts.
        shadowOf(app).clearNextStartedActivities();
        // The content intent is treated as a broadcast; its saved intent is sent and the looper is
        // idled so the receiver can start the browser.
        app.sendBroadcast(shadowOf(posted.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("https://survey.example/c", browser.getDataString());
        assertFalse(SurveyMonkeyAlert.showAsNotification());
        // Nothing more was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
