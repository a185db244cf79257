/*
 * Configures one placement with an AdMob interstitial id, preloads it and shows it on a plain
 * activity. It then builds the AdActivity that the show started and clicks its close button. The
 * two callbacks are checked separately: shown fires at show time, and closed fires only after the
 * click.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An interstitial shown at a placement whose network (AdMob's stand-in) has an ad ready: the
 * caller hears that it was shown, and its close callback runs when the user closes the ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InterstitialPlacementsTest {

    @After
    public void tearDown() {
        // Remote config is static, so the placement map is cleared after the test.
        TestRemoteConfig.clear();
    }

    @Test
    public void theCloseCallbackRunsWhenTheUserClosesTheAd() {
        TestRemoteConfig.replace(Map.of("adPlacements", Map.of(FeatureFlags.EFFECT_INTERSTITIAL_PLACEMENT,
                List.of(Map.of("vendor", "AdmobInterstitial", "ids", List.of("ca-interstitial"))))));
        InterstitialPlacements.preload(FeatureFlags.EFFECT_INTERSTITIAL_PLACEMENT);
        // Runs the main-thread load work so an ad is ready before the show call.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();

        InterstitialPlacements.showInterstitial(activity, FeatureFlags.EFFECT_INTERSTITIAL_PLACEMENT, "", "",
                shown -> heard.add("shown " + shown), () -> heard.add("closed"));
        shadowOf(Looper.getMainLooper()).idle();
        // No close yet: only the shown callback, with true, has run.
        assertEquals("[shown true]", heard.toString());

        // The intent that the show launched carries what AdActivity needs to be built.
        Intent adScreen = shadowOf(activity).getNextStartedActivity();
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, adScreen).setup();
        ad.get().findViewById(android.R.id.closeButton).performClick();
        assertEquals("[shown true, closed]", heard.toString());
    }
}
