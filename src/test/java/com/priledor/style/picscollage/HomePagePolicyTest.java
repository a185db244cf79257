/*
 * Checks that with no remote config entry the home page still opens, its ad stays off and the
 * native ads placement falls back to its built-in key.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Without a config entry the code's own defaults apply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HomePagePolicyTest {

    @Test
    public void absentConfigKeepsTheDefaults() {
        assertTrue(HomePagePolicy.shouldOpenHome());
        assertFalse(HomePagePolicy.isHomePageAdEnabled());
        // An exact string match, so renaming the default key breaks this test.
        assertEquals("customizeNativeAds", ConfigKeys.getNativeAdsPlacement());
    }
}
