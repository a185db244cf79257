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
 * edit-04: Enhance from the Adjust menu: brightness (a -100..100 slider) and vignette (0..100) each
 * add an effect to the chain in the order first touched; apply saves the step (GL: size checked).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdjustEnhancePageTest {

    @Test
    public void slidersAddAdjustmentsToTheChainAndApplySavesTheStep() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        EditHostActivity.photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        EditHostActivity host = Robolectric.buildActivity(EditHostActivity.class).setup().get();
        host.open("MENU_ADJUST");
        host.layout();
        EditHostActivity.findMenu(host.upperContainer, "MENU_ENHANCE").performClick();
        host.layout();
        CustomSeekBar slider = host.imageContainer.findViewById(AppResources2.IdRes.seek_bar);
        // Brightness runs from -100 to 100 and starts in the middle; dragging right brightens.
        assertEquals(0f, slider.getProgress(), 0f);
        EditHostActivity.drag(slider, 0.5f, 0.75f);
        assertTrue(slider.getProgress() > 30f);
        assertEquals(1, ((EffectChain) host.zoomView.getFilter()).getFilters().size());

        EditHostActivity.findMenu(host.upperContainer, "MENU_VIGNETTE").performClick();
        assertEquals(0f, slider.getProgress(), 0f);
        EditHostActivity.drag(slider, 0f, 0.5f);
        assertEquals(2, ((EffectChain) host.zoomView.getFilter()).getFilters().size());

        host.bottomBarContainer.findViewById(AppResources2.IdRes.tick_button).performClick();
        assertTrue(host.session.canUndo());
        assertEquals(400, host.session.getCurrentBitmap().getWidth());
        assertTrue(host.controllers.peek() instanceof MenuIndexPanel);
    }
}
