/*
 * Tests the call-flash card of the minus-one page, opened through the page test's openPage helper
 * after the prefs store marks theme 1 as in use. The item views with ids b67, b68 and b69 must
 * show themes other than 1, and the second must carry the title of theme 2. A click on it must
 * start the preview with that theme's id, and the view with id b66 must start the full theme list.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.TestRemoteConfig;
import com.vertical.color.phone.activity.ColorPhoneActivity;
import com.vertical.color.phone.activity.ThemePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job minusone-06
/**
 * minusone-06: the call-flash card of the minus-one page shows three themes other than the one in
 * use; a theme opens its preview, More opens the full list.
 */
@RunWith(RobolectricTestRunner.class)
public class MinusOneCallFlashViewTest {

    @After
    public void tearDown() {
        // Clears the test remote config after each test so no values carry into the next.
        TestRemoteConfig.clear();
    }

    @Test
    public void showsThemesNotInUseAndOpensPreviewOrList() {
        PrefsStore.getDefault().putInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 1); // theme 1 is in use
        MinusOneCallFlashView card = MinusOnePageViewTest.openPage("CallFlash").findViewById(R.id.b65);

        MinusOneCallPhoneItemView first = card.findViewById(R.id.b67);
        MinusOneCallPhoneItemView second = card.findViewById(R.id.b68);
        // With theme 1 skipped, the first two cells take the remaining ids in order, 0 and 2.
        assertEquals(0, first.getCurrentTheme().getId());
        assertEquals(2, second.getCurrentTheme().getId());
        assertNotEquals(1, ((MinusOneCallPhoneItemView) card.findViewById(R.id.b69)).getCurrentTheme().getId());
        assertEquals("Neon Glow", ((TextView) second.findViewById(R.id.jv)).getText().toString());

        second.performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The theme id travels as the int extra "theme_id". The default of -1 makes a missing
        // extra fail the check.
        assertEquals(2, preview.getIntExtra("theme_id", -1));

        card.findViewById(R.id.b66).performClick();
        assertEquals(ColorPhoneActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
