package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * ads-iap-15: ad network setup. When the remote config changes, the app sets up each network whose
 * id the ad config holds (here AdCaffe's); networks without an id (MoPub, Unity) stay off.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdapterTest {

    @After
    public void tearDown() {
        AdCaffeInitializer.initialized = false;
        TestRemoteConfig.clear();
    }

    @Test
    public void configChangeSetsUpTheNetworksWithConfiguredIds() {
        TestRemoteConfig.replace(Map.of("adAdapter", Map.of("adcaffeinterstitial", Map.of("appid", "caffe-app"))));
        EventBus.send("hs.commons.config.CONFIG_CHANGED");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdCaffeInitializer.isInitialized());
        assertFalse(MopubSdkManager.isInitialized());
        assertFalse(UnityAdsInitializer.isInitialized());
    }
}
