package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * fun-19 (rules): coins earned by tasks and spent on unlocks are counted, stored and announced,
 * and the first seven-day ad-free pass costs half. (The coin center screen itself waits for its
 * dialogs; redeeming ad-free time is left out because the manager is one per process and the
 * ad-free state would reach other tests.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CoinCenterManagerTest {

    @Test
    public void tasksEarnAndSpendingCosts() {
        CoinCenterManager manager = CoinCenterManager.getInstance();
        List<String> heard = new ArrayList<>();
        CoinCenterManager.CoinChangeListener listener = new CoinCenterManager.CoinChangeListener() {
            @Override
            public void onCoinsAdded(int allCoins, int addedCoins, boolean showAnimation) {
                heard.add("+" + addedCoins + "=" + allCoins + (showAnimation ? " anim" : ""));
            }

            @Override
            public void onCoinsSpent(int allCoins) {
                heard.add("=" + allCoins);
            }
        };
        AdConfig.getInstance().addListener(listener);
        int start = manager.getAllCoins();

        manager.onRewardVideoWatched(true);
        manager.onPhotosTaken();
        manager.spendCoins(manager.getUnlockEffectsPrice());
        assertEquals(start + 20 + 5 - 10, manager.getAllCoins());
        assertEquals(start + 15, AdConfig.getInstance().getAllCoins());
        assertEquals("+20=" + (start + 20), heard.get(0));
        assertEquals("+5=" + (start + 25) + " anim", heard.get(1));
        assertEquals("=" + (start + 15), heard.get(2));
        AdConfig.getInstance().removeListener(listener);
        manager.onEffectsDownloaded();
        assertEquals(3, heard.size());

        // The first seven-day pass costs half.
        if (!manager.isSevenDayRedeemed()) {
            assertEquals(200, manager.getRemoveAdsSevenDayCost());
            manager.markSevenDayRedeemed();
        }
        assertEquals(400, manager.getRemoveAdsSevenDayCost());
    }
}
