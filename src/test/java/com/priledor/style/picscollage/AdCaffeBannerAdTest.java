package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.ad.adcaffe.adview.banner.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * An AdCaffe banner hears its banner view's events: an impression and a click of the shown banner
 * are counted in the ad events.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCaffeBannerAdTest {

    /** The AdCaffe banner view, holding on to the listener it is given so a test can play its events. */
    private static class Banner extends BannerView {
        S listener;

        Banner(Context context) {
            super(context);
        }

        @Override
        public void setBannerAdListener(S listener) {
            super.setBannerAdListener(listener);
            this.listener = listener;
        }
    }

    @Test
    public void anImpressionAndAClickOfTheShownBannerAreCounted() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Banner banner = new Banner(RuntimeEnvironment.getApplication());
        Map<String, Object> config = new HashMap<>();
        config.put("vendor", "AdcaffeBanner");
        config.put("ids", Arrays.asList("caffe-banner"));
        AdCaffeBannerAd ad = new AdCaffeBannerAd(AdContext.create(config, "banner", "express_ad_camera_to_home"), banner);
        assertSame(banner, ad.getView(RuntimeEnvironment.getApplication()));

        banner.listener.Y(banner);
        banner.listener.onClick(banner);
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith("ad_")) {
                events.append(item.msg, 0, item.msg.indexOf(' ')).append(' ');
            }
        }
        assertEquals("ad_show_impression ad_click", events.toString().trim());
        ad.release();
    }
}
