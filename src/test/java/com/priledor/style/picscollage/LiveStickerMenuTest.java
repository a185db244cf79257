package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lantavel.colorcam.livesticker.LiveSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// job edit-10
/**
 * edit-10: the live-sticker tab of the editor shows the live-sticker panel; a sticker picked in
 * the panel is drawn on the photo (GL: checked by the effect the page sets), the beauty slider
 * adds skin smoothing from level 20 up, and "none" takes the sticker off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = AppContext2.class)
public class LiveStickerMenuTest {

    private static boolean hasSkin(Effect effect) {
        for (Effect e : ((EffectChain) effect).getFilters()) {
            if (e instanceof SkinFilterGroup) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pickedStickerIsDrawnAndNoneTakesItOff() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        EditHostActivity.photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        EditHostActivity host = Robolectric.buildActivity(EditHostActivity.class).setup().get();
        LiveStickerMenu menu = (LiveStickerMenu) host.open("MENU_LIVE_STICKER");
        host.layout();
        LiveStickerGroupFragment panel = (LiveStickerGroupFragment)
                host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LIVE_STICKER");
        assertNotNull(panel);
        assertTrue(panel.isAdded());

        // A pick in the panel's grid reaches the page through the panel.
        panel.onStickerSelected2(new LiveSticker("cat"));
        Effect applied = host.zoomView.getFilter();
        assertTrue(applied instanceof EffectChain);
        assertFalse(((EffectChain) applied).getFilters().isEmpty());

        menu.onBeautyLevelChanged(60);
        assertTrue(hasSkin(host.zoomView.getFilter()));
        menu.onBeautyLevelChanged(10);
        assertFalse(hasSkin(host.zoomView.getFilter()));

        menu.onCancel();
        assertNull(host.zoomView.getFilter());
    }
}
