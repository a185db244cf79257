package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ads-iap-08: an interstitial at a save/exit point. The network's events for its placement (shown,
 * clicked, closed) reach the screen's listener through the shared network adapter; a released ad
 * hears no more; a placement with nothing cached hands out no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityInterstitialAdTest {

    @Test
    public void networkEventsReachTheScreenUntilTheAdIsReleased() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(InterstitialAdLoader.getInstance().load("interstitial_photo_save", 1).isEmpty());

        Map<String, Object> config = new HashMap<>();
        config.put("vendor", "UnityInterstitial");
        config.put("ids", Arrays.asList("save_video"));
        UnityInterstitialAd ad = new UnityInterstitialAd(AdContext.create(config, "interstitial", "interstitial_photo_save"));
        final List<String> events = new ArrayList<>();
        ad.setListener(new InterstitialAdBase.AdLoaderListener() {
            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdFailed(RequestError error) {
                events.add("failed");
            }
        });
        // Nothing is ready at Unity, so showing does not start listening to the placement.
        ad.show(activity, "save");
        UnityAdsAdapter.getInstance().notifyDisplayed("save_video");
        assertEquals("[]", events.toString());

        UnityAdsAdapter.getInstance().registerListener("save_video", ad);
        UnityAdsAdapter.getInstance().notifyDisplayed("save_video");
        UnityAdsAdapter.getInstance().notifyClicked("other_placement");
        UnityAdsAdapter.getInstance().notifyClicked("save_video");
        UnityAdsAdapter.getInstance().notifyClosed("save_video");
        assertEquals("[shown, clicked, closed]", events.toString());

        ad.release();
        UnityAdsAdapter.getInstance().notifyClicked("save_video");
        assertEquals("[shown, clicked, closed]", events.toString());
    }
}
