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

/** edit-13: bright eyes draws through its eye filter and keeps the step; undo goes back to the photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BeautyBrightenControllerTest {

    @Test
    public void brightenedStepIsSavedAndUndone() throws InterruptedException {
        AppContext2.context = RuntimeEnvironment.getApplication();
        EditHostActivity.photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        EditHostActivity host = Robolectric.buildActivity(EditHostActivity.class).setup().get();
        host.open("MENU_BRIGHTEN");
        host.layout();
        ThinBeautyPanelTest.waitForFaceResult(host);
        assertTrue(host.zoomView.getFilter() instanceof SelfBrightEyeFilter);

        CustomSeekBar slider = host.upperContainer.findViewById(AppResources2.IdRes.seek_bar_beauty);
        EditHostActivity.drag(slider, 0f, 1f);
        host.bottomBarContainer.findViewById(AppResources2.IdRes.tick_button).performClick();
        assertTrue(host.session.canUndo());
        assertEquals(300, host.session.getCurrentBitmap().getHeight());
        assertTrue(host.session.undo());
        assertEquals(EditHostActivity.photo, host.session.getCurrentBitmap());
    }
}
