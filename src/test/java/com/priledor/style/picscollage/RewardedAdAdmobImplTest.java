package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ads-iap-09: a rewarded video that the network cannot play grants no unlock: the show callback
 * hears the failure and no reward; a video that was watched rewards once only.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdAdmobImplTest {

    @Test
    public void videoThatCannotPlayGrantsNoRewardAndAWatchedOneRewardsOnce() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> config = new HashMap<>();
        config.put("vendor", "AdmobRewardedVideo");
        RewardedAdAdmobImpl ad = new RewardedAdAdmobImpl(AdContext.create(config, "reward", "reward_video"), new RewardedAd());

        final List<String> events = new ArrayList<>();
        ad.setShowCallback(new BaseRewardedAd.ShowCallback() {
            @Override
            public void onVideoRewardEarned(int amount) {
                events.add("reward" + amount);
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdFailed(AdError2 error) {
                events.add("failed");
            }
        });
        ad.show(activity, "coin_center");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed]", events.toString());

        // The network reports the video watched twice (e.g. reward then close replays): one reward.
        ad.onRewarded();
        ad.onRewarded();
        ad.onClosed();
        assertEquals("[failed, reward1, closed]", events.toString());
    }
}
