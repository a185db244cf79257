package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lantavel.colorcam.livesticker.LiveSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// job edit-10
/**
 * edit-10: the live-sticker tab of the editor shows the live-sticker panel; a sticker picked in
 * the panel is drawn on the photo (GL: checked by the effect the page sets) and the beauty level
 * adds skin smoothing from 20 up ("none" and the slider: LiveStickerGroupFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = BaseApplication.class)
public class LiveStickerMenuTest {

    static boolean hasSkin(Effect effect) {
        for (Effect e : ((EffectChain) effect).getFilters()) {
            if (e instanceof SkinFilterGroup) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pickedStickerIsDrawnWithSkinFromLevel20() {
        EditPhotoActivity editor = EditPhotoActivityTest.start(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), "MENU_FILTER");
        EditPhotoActivityTest.tap(editor, "MENU_LIVE_STICKER"); // the editor's tab bar
        LiveStickerGroupFragment panel = (LiveStickerGroupFragment)
                editor.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LIVE_STICKER");
        assertTrue(panel.isAdded());

        // Picks and levels in the panel reach the page through the panel.
        panel.onStickerSelected2(new LiveSticker("cat"));
        Effect applied = editor.getZoomView().getFilter();
        assertFalse(((EffectChain) applied).getFilters().isEmpty());
        panel.onProgressChanged(20, 0.2f);
        assertTrue(hasSkin(editor.getZoomView().getFilter()));
        panel.onProgressChanged(19, 0.19f);
        assertFalse(hasSkin(editor.getZoomView().getFilter()));
    }
}
