/*
 * Goes from the customize center's wallpapers page to the upload terms and back. The agree button
 * starts disabled and follows the tick box. Agreeing saves a consent flag in preferences, starts
 * the upload screen and finishes the terms. A second Upload click on the same page must then go to
 * the upload screen directly.
 */
package com.belbera.zodiac.launcher.customize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job customize-11
/**
 * customize-11: the wallpapers page's Upload opens the upload terms; Agree works only once they are
 * ticked, remembers the consent and opens the upload screen; Upload then goes straight there.
 */
@RunWith(RobolectricTestRunner.class)
public class Cc0ProtocolActivityTest {

    @Test
    public void agreeAfterTickingOpensTheUploadScreen() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class, CustomizeActivity.createIntent(
                RuntimeEnvironment.getApplication(), "Test", CustomizeActivity.PAGE_WALLPAPERS)).setup().get();
        customize.findViewById(R.id.wallpaper_upload).performClick();
        Intent terms = shadowOf(customize).getNextStartedActivity();
        assertEquals(Cc0ProtocolActivity.class.getName(), terms.getComponent().getClassName());
        Cc0ProtocolActivity activity = Robolectric.buildActivity(Cc0ProtocolActivity.class, terms).setup().get();
        Button agree = activity.findViewById(R.id.s5);
        assertFalse(agree.isEnabled());

        // Each click on il flips the tick, so an odd number of clicks leaves Agree enabled; the
        // third click below ticks it again.
        activity.findViewById(R.id.il).performClick();
        assertTrue(agree.isEnabled());
        activity.findViewById(R.id.il).performClick();
        assertFalse(agree.isEnabled());

        activity.findViewById(R.id.il).performClick();
        agree.performClick();
        // Read back through the preferences store under the key the consent is saved with,
        // defaulting to false when nothing was saved.
        assertTrue(PrefsStore.getInstance(AppContext.context).getBoolean("PREFS_KEY_CC0_USER_AGREED", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadWallpaperActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // This is the same customize instance as before agreeing, so the click has to consult the
        // saved consent rather than anything read when the page opened.
        customize.findViewById(R.id.wallpaper_upload).performClick();
        assertEquals(UploadWallpaperActivity.class.getName(),
                shadowOf(customize).getNextStartedActivity().getComponent().getClassName());
    }
}
