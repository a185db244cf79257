package com.priledor.style.picscollage;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * customize-07 (its apply through the theme detail is tested in ThemeLocalActivityTest): an empty
 * package is dropped without a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeLoaderTest {
    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void anEmptyPackageShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeLoader.create(activity).setListener((pkg, intent) -> { throw new AssertionError(); }).apply("");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
