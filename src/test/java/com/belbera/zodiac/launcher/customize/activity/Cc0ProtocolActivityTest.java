package com.belbera.zodiac.launcher.customize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job customize-11
/** customize-11: Agree works only once the terms are ticked; it remembers the consent and opens the upload screen. */
@RunWith(RobolectricTestRunner.class)
public class Cc0ProtocolActivityTest {

    @Test
    public void agreeAfterTickingOpensTheUploadScreen() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Cc0ProtocolActivity activity = Robolectric.buildActivity(Cc0ProtocolActivity.class).setup().get();
        Button agree = activity.findViewById(R.id.s5);
        assertFalse(agree.isEnabled());

        activity.findViewById(R.id.il).performClick();
        assertTrue(agree.isEnabled());
        activity.findViewById(R.id.il).performClick();
        assertFalse(agree.isEnabled());

        activity.findViewById(R.id.il).performClick();
        agree.performClick();
        assertTrue(PrefsStore.getInstance(AppContext.context).getBoolean("PREFS_KEY_CC0_USER_AGREED", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadWallpaperActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
