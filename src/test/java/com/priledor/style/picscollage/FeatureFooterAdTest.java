package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.HostShadows;
import com.belbera.zodiac.launcher.emoji.EmojiActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * ads-iap-12: the emoji screen (emoji process) shows the footer ad of its placement when its remote switch is on; a load
 * that brings no ad leaves the footer empty, and the next return to the page records the ad chance as not shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureFooterAdTest {

    @ClassRule
    public static final ExternalResource EMOJI_PROCESS = HostShadows.startIn("emoji");

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
    }

    // job ads-iap-12
    @Test
    public void emojiScreenShowsTheFooterAd() {
        TestRemoteConfig.set(true, "Application", "NormalAdMainSwitch", "FeatureFooter", "Emoji");
        // A native ad that the footer placement's loader holds (preloaded from its network).
        BaseNativeAd2 ad = new BaseNativeAd2(AdContext.create(new HashMap<String, Object>(), "native", AdPlacement.FEATURE_FOOTER)) {
            @Override
            public String getTitle() {
                return "Great app";
            }
        };
        AdLoaderFactory.getInstance().putBack(AdPlacement.FEATURE_FOOTER, new ArrayList<>(Collections.singletonList(ad)));
        EmojiActivity emoji = Robolectric.buildActivity(EmojiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View title = LauncherTestSupport.findLabel(emoji.findViewById(R.id.jj), "Great app");
        assertTrue(title != null && title.isShown());
    }

    @Test
    public void loadWithNoAdIsRecordedNotShown() {
        TestRemoteConfig.set(true, "Application", "NormalAdMainSwitch", "FeatureFooter", "Emoji");
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        FeatureFooterAd.getInstance().show(container, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());

        FeatureFooterAd.getInstance().onResume();
        PreferenceStore prefs = PreferenceStore.open(RuntimeEnvironment.getApplication(), "ad_prefs");
        assertFalse(prefs.getBoolean(AdPlacement.FEATURE_FOOTER + "_last_shown", true));
        assertEquals(1, prefs.getInt(AdPlacement.FEATURE_FOOTER + "_chances", 0));
        assertEquals(0, prefs.getInt(AdPlacement.FEATURE_FOOTER + "_shows", 0));
    }
}
