package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * ads-iap-15: ad network setup at app start. Without the networks' ids in the ad config the
 * networks stay off (no ad is requested from them), and app start goes on: every setup callback
 * still runs.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdapterTest {

    @Test
    public void networksWithoutConfiguredIdsStayOffAndSetupStillCallsBack() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.context = app;
        Handler main = new Handler(Looper.getMainLooper());
        final AtomicInteger callbacks = new AtomicInteger();

        UnityAdsAdapter.getInstance(app).initialize(app, main, callbacks::incrementAndGet);
        AdCaffeInitializer.initialize(app, callbacks::incrementAndGet, main);
        MopubSdkManager.initialize(app, callbacks::incrementAndGet, main);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, callbacks.get());
        assertFalse(MopubSdkManager.isInitialized());
        assertFalse(UnityAdsInitializer.isInitialized());
        assertFalse(UnityAdsAdapter.getInstance().isAvailable());
        assertFalse(AdCaffeInitializer.isInitialized());
    }
}
