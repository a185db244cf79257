package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ads-iap-12: the footer ad of a feature page shows only when its remote switch is on (off when
 * not configured); each return to the page records the ad chance as not shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureFooterAdTest {

    @Test
    public void footerStaysEmptyWithSwitchOffAndChanceIsRecordedNotShown() {
        AppContext2.context = RuntimeEnvironment.getApplication();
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
