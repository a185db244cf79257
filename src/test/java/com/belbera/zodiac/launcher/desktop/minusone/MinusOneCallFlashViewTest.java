package com.belbera.zodiac.launcher.desktop.minusone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.PrefsStore;
import com.vertical.color.phone.activity.ColorPhoneActivity;
import com.vertical.color.phone.activity.ThemePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job minusone-06
/**
 * minusone-06: the call-flash card shows three themes other than the one in use; a theme opens
 * its preview, More opens the full list.
 */
@RunWith(RobolectricTestRunner.class)
public class MinusOneCallFlashViewTest {

    @Test
    public void showsThemesNotInUseAndOpensPreviewOrList() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        PrefsStore.getDefault().putInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 1); // theme 1 is in use
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MinusOneCallFlashView card = LayoutInflater.from(activity)
                .inflate(R.layout.ry, new FrameLayout(activity), false).findViewById(R.id.b65);

        MinusOneCallPhoneItemView first = card.findViewById(R.id.b67);
        MinusOneCallPhoneItemView second = card.findViewById(R.id.b68);
        assertEquals(0, first.getCurrentTheme().getId());
        assertEquals(2, second.getCurrentTheme().getId());
        assertNotEquals(1, ((MinusOneCallPhoneItemView) card.findViewById(R.id.b69)).getCurrentTheme().getId());
        assertEquals("Neon Glow", ((TextView) second.findViewById(R.id.jv)).getText().toString());

        second.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra("theme_id", -1));

        card.findViewById(R.id.b66).performClick();
        assertEquals(ColorPhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
