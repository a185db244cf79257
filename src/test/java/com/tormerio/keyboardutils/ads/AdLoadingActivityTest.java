package com.tormerio.keyboardutils.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.priledor.style.picscollage.AdContext;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.InterstitialAdFacebookImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * ads-iap-04: the loading screen shown while an ad loads closes itself after the configured time
 * (1 s when not configured), once, even if it is resumed again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadingActivityTest {

    @Test
    public void loadingScreenFinishesOnItsOwnAfterOneSecond() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        ActivityController<AdLoadingActivity> controller = Robolectric.buildActivity(AdLoadingActivity.class).setup();
        AdLoadingActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    /** Facebook's interstitial as its SDK hands it over once filled (its SDK fills nothing on this host). */
    @Implements(InterstitialAd.class)
    public static class FilledFacebookInterstitial {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void __constructor__(Context context, String placementId) {
        }

        @Implementation
        protected void setAdListener(InterstitialAdListener listener) {
        }

        @Implementation
        protected boolean isAdLoaded() {
            return true;
        }

        @Implementation
        protected boolean show() {
            calls.add("facebook show");
            return true;
        }
    }

    // job ads-iap-04
    @Test
    @Config(shadows = FilledFacebookInterstitial.class)
    public void showingAFacebookInterstitialPutsTheLoadingScreenUnderIt() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> entry = new HashMap<>();
        entry.put("vendor", "FacebookInterstitial");
        entry.put("ids", Arrays.asList("fb-1"));
        new InterstitialAdFacebookImpl(AdContext.create(entry, "interstitial", "interstitial_photo_save"),
                new InterstitialAd(screen, "fb-1")).show(screen, "save");

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdLoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("[facebook show]", FilledFacebookInterstitial.calls.toString());
        AdLoadingActivity loading = Robolectric.buildActivity(AdLoadingActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(loading.isFinishing());
    }
}
