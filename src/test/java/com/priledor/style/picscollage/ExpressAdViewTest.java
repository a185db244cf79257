package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.tormerio.keyboardutils.nativeads.KCNativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * ads-iap-10: native ads in pages and lists. Every ad network is a stand-in that fills nothing, so
 * the page's ad view reports the networks' "no fill" and shows no ad; nothing is cached.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressAdViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void expressAdOfThePageFailsWithNoFillAndShowsNothing() {
        final List<String> events = new ArrayList<>();
        ExpressAdView adView = new ExpressAdView(activity, "express_ad_photo_save");
        AdCustomLayout layout = new AdCustomLayout(R.layout.express_item_layout_for_save_photo_activity);
        layout.setTitleId(R.id.title);
        layout.setActionId(R.id.action);
        adView.setCustomLayout(layout);
        adView.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
            @Override
            public void onAdShown(ExpressAdView view) {
                events.add("shown");
            }

            @Override
            public void onAdFailed(ExpressAdView view) {
                events.add("failed");
            }
        });
        adView.setRenderCallback(new ExpressAdView.ExpressAdRenderCallback() {
            @Override
            public void onAdRendered(ExpressAdView view, float height) {
                events.add("rendered");
            }

            @Override
            public void onRenderFailed(ExpressAdView view, AdError2 error) {
                events.add("renderFailed:" + error.getMessage());
            }
        });
        adView.startSwitching();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[renderFailed:No fill, failed]", events.toString());
        assertEquals(0, adView.getChildCount());
        assertEquals(0, ExpressAdLoader2.getInstance().getCacheCount("express_ad_photo_save"));
    }

    @Test
    public void splashNativeAdViewStaysEmptyAndCancelledLoadsReportNothing() {
        KCNativeAdView splashAd = new KCNativeAdView(activity);
        splashAd.setAdLayoutView(View.inflate(activity, R.layout.splash_advertisement, null));
        final boolean[] loaded = {false};
        splashAd.setOnAdLoadedListener(view -> loaded[0] = true);
        splashAd.S("native_app_open");
        assertTrue(splashAd.isAdLoading());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splashAd.isAdLoading());
        assertFalse(splashAd.S());
        assertFalse(loaded[0]);

        // A list's loader cancelled before the networks answer tells its caller nothing.
        final String[] heard = {null};
        AdLoader2 loader = AdLoaderFactory.getInstance().createLoader(AdPlacement.THEME_LIST);
        loader.load(1, new AdLoader2.AdLoadCallback() {
            @Override
            public void onLoadFinished(AdLoader2 l, AdError2 error) {
                heard[0] = String.valueOf(error);
            }
        });
        loader.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(heard[0]);
        assertEquals(0, AdLoaderFactory.getInstance().getCacheCount(AdPlacement.THEME_LIST));
    }
    @Test
    public void cachedAdIsRenderedIntoThePageLayoutShownAndClickable() {
        BaseNativeAd2 ad = new BaseNativeAd2(AdContext.create(new java.util.HashMap<String, Object>(), "express", "express_ad_camera_to_home")) {
            @Override
            public String getTitle() {
                return "Great app";
            }

            @Override
            public String getCallToAction() {
                return "Install";
            }
        };
        ExpressAdLoader2.getInstance().putBack("express_ad_camera_to_home", new ArrayList<>(java.util.Collections.singletonList(ad)));

        final List<String> events = new ArrayList<>();
        ExpressAdView adView = new ExpressAdView(activity, "express_ad_camera_to_home");
        AdCustomLayout layout = new AdCustomLayout(R.layout.express_item_layout_for_home_page);
        layout.setTitleId(R.id.title);
        layout.setSubtitleId(R.id.subtitle);
        layout.setIconId(R.id.icon);
        layout.setPrimaryId(R.id.primary);
        layout.setActionId(R.id.action);
        layout.setChoiceId(R.id.choice);
        adView.setCustomLayout(layout);
        adView.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
            @Override
            public void onAdShown(ExpressAdView view) {
                events.add("shown");
            }

            @Override
            public void onAdClicked(ExpressAdView view) {
                events.add("clicked");
            }
        });
        adView.setRenderCallback(new ExpressAdView.ExpressAdRenderCallback() {
            @Override
            public void onRender(ExpressAdView view, float width) {
                events.add("rendered");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adView.isReady());
        assertEquals(0, adView.getChildCount());
        adView.load();
        assertEquals("[rendered, shown]", events.toString());
        android.widget.TextView title = adView.findViewById(R.id.title);
        assertEquals("Great app", title.getText().toString());
        adView.findViewById(R.id.action).performClick();
        assertEquals("[rendered, shown, clicked]", events.toString());
        adView.destroy();
        assertEquals(0, adView.getChildCount());
    }
    @Test
    public void splashNativeAdViewShowsACachedAdInItsLayout() {
        BaseNativeAd2 ad = new BaseNativeAd2(AdContext.create(new java.util.HashMap<String, Object>(), "native", "native_app_open")) {
            @Override
            public String getTitle() {
                return "Splash promo";
            }
        };
        AdLoaderFactory.getInstance().putBack("native_app_open", new ArrayList<>(java.util.Collections.singletonList(ad)));
        KCNativeAdView splashAd = new KCNativeAdView(activity);
        View layout = View.inflate(activity, R.layout.splash_advertisement, null);
        splashAd.setAdLayoutView(layout);
        final boolean[] loaded = {false};
        splashAd.setOnAdLoadedListener(view -> loaded[0] = true);
        splashAd.S("native_app_open");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded[0]);
        assertTrue(splashAd.S());
        assertEquals("Splash promo", ((android.widget.TextView) splashAd.findViewById(R.id.ad_title)).getText().toString());
        splashAd.Y();
        assertEquals(0, splashAd.getChildCount());
    }
}
