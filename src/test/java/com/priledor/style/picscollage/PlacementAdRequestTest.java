package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ads-iap-09, ads-iap-10, ads-iap-16: the loaders that screens ask for reward videos and native ads
 * load the networks of the placement's ad config in turn, each through its own adapter and SDK,
 * until one fills (AdMob's stand-in does), else pass on what the last one answered; a placement
 * without networks answers no fill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlacementAdRequestTest {

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
    }

    @Test
    public void networksAreAskedInTurnUntilOneFillsElseTheLastAnswerIsPassedOn() {
        TestRemoteConfig.replace(Map.of("adPlacements", Map.of(
                "reward_video", List.of(Map.of("vendor", "UnityRewardedVideo", "ids", List.of("video")),
                        Map.of("vendor", "AdmobRewardedVideo", "ids", List.of("ca-1"))),
                "native_app_lock", List.of(Map.of("vendor", "Nowhere"), Map.of("vendor", "FacebookNative", "ids", List.of("fb-1")),
                        Map.of("vendor", "InmobiInterstitial", "ids", List.of("123")),
                        Map.of("vendor", "AdcaffeNative", "ids", List.of("caffe-1"))))));
        final List<String> answers = new ArrayList<>();
        RewardedAdRequest.RewardedAdListener reward = new RewardedAdRequest.RewardedAdListener() {
            @Override
            public void onAdReceived(RewardedAdRequest ad, List<BaseRewardedAd> ads) {
                answers.add("ads");
            }

            @Override
            public void onAdFinished(RewardedAdRequest ad, RequestError error) {
                answers.add(error == null ? "done" : error.getMessage());
            }
        };
        new RewardedAdRequest("reward_video").load(1, reward);
        new RewardedAdRequest("reward_video_game").load(1, reward);
        AdLoaderFactory.getInstance().createLoader("native_app_lock").load(1, new NativeAdLoader.AdLoadCallback() {
            @Override
            public void onAdFinished(NativeAdLoader loader, RequestError error) {
                answers.add(error.getMessage());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[No fill, ads, done, Bid failed: No fill]", answers.toString());
    }
}
