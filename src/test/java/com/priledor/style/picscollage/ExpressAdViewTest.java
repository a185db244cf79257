/*
 * Tests ads at several points of the app: the splash with no ad, the home page's ad dialog (filled
 * from the cache or from a banner network), the placements preloaded when the app starts, and a
 * native list load that is cancelled. Tests that change the remote config swap it in before they
 * build an activity, and tearDown clears it. Ads placed in the loader singletons' caches stand in
 * for network loads, so a page that shows an ad can be checked without one.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ads-iap-10: native ads of the splash and the home page. A splash that shows no ad opens home
 * after its wait; an ad cached for the home placement is shown in the home page's ad dialog. ads-iap-11: a banner that the home placement's network answers with is shown there too. ads-iap-16: the start's preloads fill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ExpressAdViewTest {

    @After
    public void tearDown() {
        // Clears the remote config, so the next test does not read config set by this one.
        TestRemoteConfig.clear();
    }

    /**
     * Builds a native ad that differs only in its title, tagged with the given kind and placement.
     * The ad goes into the loader's cache for that placement as a modifiable one-item list, so the
     * page finds it ready.
     */
    private static void cache(AdLoaderFactory loader, String placement, String kind, String title) {
        NativeAdBase ad = new NativeAdBase(AdContext.create(new HashMap<String, Object>(), kind, placement)) {
            @Override
            public String getTitle() {
                return title;
            }
        };
        loader.putBack(placement, new ArrayList<>(Collections.singletonList(ad)));
    }

    /**
     * An ACTION_MAIN intent in the LAUNCHER category is what a tap on the home screen icon sends.
     * One idle runs the work the splash posted while it was created.
     */
    private static SplashActivity splash() {
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, icon).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** The home page's ad dialog: the ad loads off the main thread, then shows after its delay. */
    private static Dialog homeAdDialog() throws InterruptedException {
        // Each round sleeps 20 ms of real time so background loading can finish, then moves the
        // main looper's clock on by 100 ms. The loop stops once any dialog exists, or after 100
        // rounds. The extra second covers the dialog's show delay. If no dialog appeared, the
        // result is null.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void splashWithNoAdOpensHomeAfterItsWait() {
        SplashActivity splash = splash();
        // No ad container means the splash is showing no ad.
        assertNull(splash.findViewById(R.id.ad_container));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Four seconds of looper time pass the splash's wait. Only after that is MainActivity
        // started and the splash finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsACachedExpressAdInItsDialog() throws InterruptedException {
        // The nested maps mirror the config's shape: home opening off under Policy, and the
        // HomePage ad switch on under Ads.
        TestRemoteConfig.replace(Map.of("Application", Map.of("Policy", Map.of("ShouldOpenHome", false),
                "Ads", Map.of("HomePage", Map.of("IsEnable", true)))));
        // Both calls come before MainActivity is built, because setup runs its creation straight
        // away.
        HomeBaseActivity.setPermissionEntryShown();
        CameraFragmentTest.glEs2();
        // The title read from R.id.title below is "Great app", which proves the dialog shows this
        // cached ad.
        cache(ExpressAdLoaderFactory.getInstance(), "express_ad_camera_to_home", "express", "Great app");
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("intent_extra_show_home", true)).setup();

        Dialog dialog = homeAdDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Great app", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    // job ads-iap-11
    @Test
    public void homeShowsTheBannerItsPlacementsNetworkAnswers() throws InterruptedException {
        // adPlacements lists the networks for each placement. Here the home placement has one
        // AdmobBanner entry with the id "ca-banner", and no ad is cached, so the dialog's content
        // can only come from that network.
        TestRemoteConfig.replace(Map.of("Application", Map.of("Policy", Map.of("ShouldOpenHome", false),
                "Ads", Map.of("HomePage", Map.of("IsEnable", true))),
                "adPlacements", Map.of("express_ad_camera_to_home", List.of(Map.of("vendor", "AdmobBanner", "ids", List.of("ca-banner"))))));
        HomeBaseActivity.setPermissionEntryShown();
        CameraFragmentTest.glEs2();
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("intent_extra_show_home", true)).setup();

        Dialog dialog = homeAdDialog();
        assertTrue(dialog.isShowing());
        // find searches the dialog's view tree depth first and returns the first AdView it meets.
        AdView banner = EditPhotoActivityTest.find(dialog.getWindow().getDecorView(), AdView.class);
        assertTrue(banner != null && banner.isShown());
    }

    // job ads-iap-16
    /** The app's start preloads its placements; the bundled config names a network (AdMob's stand-in) that fills each. */
    @Test
    @Config(application = com.belbera.zodiac.launcher.LauncherApplication.class)
    public void startPreloadsFillTheirPlacements() {
        // Runs the preloads that the application's start posted.
        shadowOf(Looper.getMainLooper()).idle();
        for (String placement : new String[]{"interstitial_main", "Game", "Cash"}) {
            // Each interstitial placement must hold exactly one cached ad after start.
            assertEquals(placement, 1, InterstitialAdLoader.getInstance().getCacheCount(placement));
        }
        for (String placement : new String[]{"native_main", "native_screen"}) {
            assertEquals(placement, 1, AdLoaderFactory.getInstance().getCacheCount(placement));
        }
        assertTrue(ExpressAdLoaderFactory.getInstance().takeBanner("express_emoji") != null);
        assertEquals(1, AdManager.getInstance().getCacheCount(AdPlacement.GAME_VIDEO));
    }

    @Test
    public void cancelledListLoadReportsNothing() {
        // A one-element array lets the anonymous callback write a result the test can read.
        final String[] heard = {null};
        NativeAdLoader loader = AdLoaderFactory.getInstance().createLoader(AdPlacement.THEME_LIST);
        loader.load(1, new NativeAdLoader.AdLoadCallback() {
            @Override
            public void onLoadFinished(NativeAdLoader l, RequestError error) {
                // String.valueOf turns a null error into "null", so a successful callback would
                // show here too.
                heard[0] = String.valueOf(error);
            }
        });
        // The cancel comes right after load and before the looper runs anything posted. The checks
        // below confirm that no callback of any kind ran and that nothing was cached.
        loader.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(heard[0]);
        assertEquals(0, AdLoaderFactory.getInstance().getCacheCount(AdPlacement.THEME_LIST));
    }

}
