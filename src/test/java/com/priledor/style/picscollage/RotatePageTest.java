package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * edit-03: rotate and flip from the Adjust menu. The turn is drawn by GL (no pixels in Robolectric),
 * so the saved step is checked by its size: a quarter turn swaps width and height, a flip keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RotatePageTest {
    private EditHostActivity host;

    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        EditHostActivity.photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        host = Robolectric.buildActivity(EditHostActivity.class).setup().get();
        host.open("MENU_ADJUST");
        host.layout();
        EditHostActivity.findMenu(host.upperContainer, "MENU_ROTATE").performClick();
        host.layout();
    }

    @Test
    public void quarterTurnSwapsTheSavedSize() {
        assertTrue(host.controllers.peek() instanceof RotatePage);
        assertTrue(host.zoomView.getFilter() instanceof BitmapRenderer);
        EditHostActivity.findMenu(host.upperContainer, "MENU_ROTATE_RIGHT").performClick();
        EditHostActivity.findMenu(host.upperContainer, "MENU_ROTATE_HORIZONTAL").performClick();
        host.bottomBarContainer.findViewById(AppResources2.IdRes.tick_button).performClick();

        Bitmap saved = host.session.getCurrentBitmap();
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
        assertTrue(host.controllers.peek() instanceof MenuIndexPanel);
    }

    @Test
    public void flipsKeepTheSizeAndCancelLeavesThePhoto() {
        EditHostActivity.findMenu(host.upperContainer, "MENU_ROTATE_VERTICAL").performClick();
        host.bottomBarContainer.findViewById(AppResources2.IdRes.fork_button).performClick();
        assertSame(EditHostActivity.photo, host.session.getCurrentBitmap());
        assertTrue(host.controllers.peek() instanceof MenuIndexPanel);
    }
}
