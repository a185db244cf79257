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
    /** With the bundled config: its switch is on and its placement's network (AdMob's stand-in) fills it. */
    @Test
    public void emojiScreenShowsTheFooterAd() {
        EmojiActivity emoji = Robolectric.buildActivity(EmojiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View title = LauncherTestSupport.findLabel(emoji.findViewById(R.id.jj), "Ad");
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
