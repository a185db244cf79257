/*
 * Tests the theme push that follows the session-end event posted on EventBus. Each test first
 * moves the default time zone so local time is 15:00, then seeds preferences and remote config
 * before posting. The first test uses the bundled config with the content server and follows the
 * tap through NotificationReceiver to the campaign page. The other two turn the campaign off and
 * seed a cached promotion, once without an icon and once with both pictures cached. Methods run in
 * name order, and tearDown restores the zone and clears the config.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.ThemeDissertationActivity;
import com.belbera.zodiac.launcher.notification.NotificationReceiver;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import contentserver.ContentServer;

/**
 * job tools-31: a preloaded theme promotion is pushed when the session ends; no second promotion the same day.
 * With the bundled config, the running campaign is pushed instead; its tap opens the campaign page (customize-09).
 */
@RunWith(RobolectricTestRunner.class)
// The campaign's push picture may come after its test, once for every start's session listener: that test goes last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ThemeNotificationManagerTest {

    /**
     * Read when the test instance is created, before any test moves the default zone, so tearDown
     * can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Resets the remote config so promotion and campaign values set by one test do not reach
        // the next.
        TestRemoteConfig.clear();
    }

    /** A zone where it is now 15:00, inside the 11:00-23:00 push window. */
    private static void atThreePm() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The +36 keeps the dividend positive, since 15 - utcHour lies in -8..15, and the result
        // lies in -12..11. For utcHour 20: (15-20+36)%24-12 = 31%24-12 = -5, and 20-5 = 15. For
        // utcHour 2: 49%24-12 = -11, which gives 15:00 on the previous day.
        int offset = ((15 - utcHour) + 36) % 24 - 12;
        // %+03d always writes a sign and two digits, for example GMT-05:00 or GMT+03:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /** Marks the promotion of pkg as cached, last pushed two days ago, and ends the session. */
    private static NotificationManager endSessionWithCachedPush(Application app, String pkg) {
        // Lets work already queued on the main looper run before the preferences are written.
        ShadowLooper.idleMainLooper();
        // 2 * 24 * 3600 * 1000L is 172,800,000 ms, two days back, so the once-a-day check does not
        // see a push today.
        PrefsStore.getDefault().edit().putBoolean("is_cache_push_theme_info", true)
                .putString("cache_push_theme_package_name", pkg)
                .putLong("theme_last_notification", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        // Posting the event is what triggers the push attempt. The caller reads the notification
        // manager's shadow afterwards.
        EventBus.post("hs.app.session.SESSION_END");
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // job tools-31, customize-09
    @Test
    public void shippedCampaignIsPushedAndItsTapOpensTheCampaignPage() throws Exception {
        atThreePm();
        // Starts the content server that the existing comment below names as the source of the
        // push picture.
        ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        ShadowLooper.idleMainLooper();
        // Never notified before (0); Robolectric's DateUtils.isToday takes 0 for today, so an older day stands for it.
        PrefsStore.getInstance(AppContext.context).putLong("theme_last_notification", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        EventBus.post("hs.app.session.SESSION_END");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls at most 500 times with 20 ms sleeps, about 10 s, idling the main looper each
        // round. This lets a picture loaded off the main thread post its notification, and the
        // loop stops as soon as one exists.
        for (int i = 0; i < 500 && shadowOf(nm).getAllNotifications().isEmpty(); i++) { // the push picture, from the content server
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // getSavedIntent gives the intent the notification's PendingIntent wraps, which is handed
        // straight to the receiver instead of being sent.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        new NotificationReceiver().onReceive(app, tap);
        // The receiver's response is read as the next activity started from the application, and
        // the page is built from it.
        Intent open = shadowOf(app).getNextStartedActivity();
        ThemeDissertationActivity page = Robolectric.buildActivity(ThemeDissertationActivity.class, open).setup().get();
        assertEquals("Sunset", ((TextView) page.findViewById(R.id.a38)).getText().toString());
        // The carousel is taken as the first child of that container and must hold at least one
        // page.
        ViewPager carousel = (ViewPager) ((ViewGroup) page.findViewById(R.id.a37)).getChildAt(0);
        assertTrue(carousel.getChildCount() > 0);
    }

    @Test
    public void cachedPromotionWithoutIconIsNotPushed() {
        atThreePm();
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // With the campaign disabled, the push comes from the cached promotion rather than the
        // running campaign.
        TestRemoteConfig.set(false, "Themes", "Campaign", "Enabled");
        Map<String, Object> item = new HashMap<>();
        item.put("PackageName", "com.theme.dusk");
        item.put("Background", "http://promo.example/dusk.png");
        // The item has a package and a background but no Icon entry, and the test expects that to
        // block the push.
        TestRemoteConfig.set(Collections.singletonMap("Items", Collections.singletonList(item)), "Themes", "Promotions");
        NotificationManager nm = endSessionWithCachedPush(app, "com.theme.dusk");
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void preloadedPromotionIsPushedOncePerDay() throws Exception {
        atThreePm();
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        TestRemoteConfig.set(false, "Themes", "Campaign", "Enabled");

        Map<String, Object> icon = new HashMap<>();
        icon.put("Type", 1);
        icon.put("Uri", "http://promo.example/icon.png");
        Map<String, Object> item = new HashMap<>();
        item.put("PackageName", "com.theme.aurora");
        item.put("DisplayName", "Aurora");
        item.put("ShortDescription", "Northern lights");
        item.put("Background", "http://promo.example/bg.png");
        item.put("Icon", icon);
        Map<String, Object> promotions = new HashMap<>();
        promotions.put("LandingPage", 2);
        promotions.put("Items", Collections.singletonList(item));
        TestRemoteConfig.set(promotions, "Themes", "Promotions");
        // What preloadPush leaves behind: both pictures in the image cache, the push marked cached.
        for (String url : new String[]{"http://promo.example/icon.png", "http://promo.example/bg.png"}) {
            // Writes a 4×4 PNG to the cache file each URL maps to, creating the folders first, so
            // both pictures are found without any network.
            File file = RemoteImageCache.getInstance().getCacheFile(url);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        NotificationManager nm = endSessionWithCachedPush(app, "com.theme.aurora");
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap carries the action action_theme and the package in the theme_package extra.
        assertEquals("action_theme", tap.getAction());
        assertEquals("com.theme.aurora", tap.getStringExtra("theme_package"));
        // After the push, the background's cache entry must no longer be reported as cached.
        assertFalse(RemoteImageCache.getInstance().isCached("http://promo.example/bg.png"));

        // A second session end on the same day must add nothing, so the count stays at one.
        EventBus.post("hs.app.session.SESSION_END");
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
