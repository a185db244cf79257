package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.my.target.ads.MyTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * ads-iap-16: a cached ad is warned 10 s before its configured lifetime ends and then expires; an
 * expired ad is no longer counted or handed out by its placement's cache.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAdTest {

    @Test
    public void adWarnsThenExpiresAndLeavesTheCache() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Map<String, Object> config = new HashMap<>();
        config.put("expireSeconds", 60);
        BannerAdBase ad = new MyTargetBannerWrapper(AdContext.create(config, "banner", "banner_cache_test"),
                new MyTargetView(RuntimeEnvironment.getApplication()));
        final List<String> events = new ArrayList<>();
        ad.setExpiryListener(new BaseAd.ExpiryListener() {
            @Override
            public void onWillExpire(BaseAd a) {
                events.add("willExpire");
            }

            @Override
            public void onExpired(BaseAd a) {
                events.add("expired");
            }
        });

        // BaseAd counts whole wall-clock seconds: when a second boundary passes before its timer
        // starts, everything comes one second earlier (warning at 49 s instead of 50 s).
        shadowOf(Looper.getMainLooper()).idleFor(48, TimeUnit.SECONDS);
        assertEquals("[]", events.toString());
        assertTrue(ad.canShow(null));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("[willExpire]", events.toString());
        assertFalse(ad.isExpired());
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals("[willExpire, expired]", events.toString());
        assertTrue(ad.isExpired());
        assertFalse(ad.canShow(null));
    }

    @Test
    public void expiredNativeAdIsDroppedFromThePlacementCache() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        NativeAdBase fresh = new NativeAdBase(AdContext.create(Collections.<String, Object>singletonMap("expireSeconds", 3600), "native", "native_cache_test")) {
        };
        NativeAdBase stale = new NativeAdBase(AdContext.create(Collections.<String, Object>singletonMap("expireSeconds", 5), "native", "native_cache_test")) {
        };
        AdLoaderFactory.getInstance().putBack("native_cache_test", new ArrayList<>(java.util.Arrays.asList(fresh, stale)));
        assertEquals(2, AdLoaderFactory.getInstance().getCacheCount("native_cache_test"));
        // A 5 s lifetime is too short to warn 10 s ahead: the warning comes at 5 s, expiry 10 s later
        // (one second earlier when a wall-clock second boundary passes before the timer starts).
        shadowOf(Looper.getMainLooper()).idleFor(13, TimeUnit.SECONDS);
        assertEquals(2, AdLoaderFactory.getInstance().getCacheCount("native_cache_test"));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(1, AdLoaderFactory.getInstance().getCacheCount("native_cache_test"));

        final List<NativeAdBase> got = new ArrayList<>();
        AdLoaderFactory.getInstance().createLoader("native_cache_test").load(2, new NativeAdLoader.AdLoadCallback() {
            @Override
            public void onAdsLoaded(NativeAdLoader loader, List<NativeAdBase> ads) {
                got.addAll(ads);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(fresh), got);
    }
}
