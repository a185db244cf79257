package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lantavel.colorcam.widget.CustomSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * edit-15: from the Body menu, Taller stretches the middle band of the photo; the stretch is GL,
 * so the saved step is checked by its grown height.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TallerPanelTest {

    @Test
    public void stretchedBandMakesTheSavedPhotoTaller() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        EditHostActivity.photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        EditHostActivity host = Robolectric.buildActivity(EditHostActivity.class).setup().get();
        host.open("MENU_BODY");
        host.layout();
        EditHostActivity.findMenu(host.upperContainer, "MENU_TALLER").performClick();
        host.layout();
        assertTrue(host.controllers.peek() instanceof TallerPanel);

        CustomSeekBar slider = host.upperContainer.findViewById(AppResources2.IdRes.seek_bar);
        EditHostActivity.drag(slider, 0f, 1f);
        TallerFilter filter = (TallerFilter) host.zoomView.getFilter();
        assertTrue(filter.getAspectRatio() > 1f);

        host.bottomBarContainer.findViewById(AppResources2.IdRes.tick_button).performClick();
        Bitmap saved = host.session.getCurrentBitmap();
        assertEquals(400, saved.getWidth());
        assertEquals(Math.round(300 * filter.getAspectRatio()), saved.getHeight());
        assertTrue(saved.getHeight() > 300);
    }
}
