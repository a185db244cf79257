package com.priledor.style.picscollage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

// jobs edit-14, edit-15
/**
 * edit-14, edit-15: the beauty menu's eye shadow and the body menu's abs open their sticker page;
 * the makeup page's groups open their items (the pager moves above the group strip).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BeautyStickerEditorTest {

    private static Bitmap photo() {
        return Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void eyeShadowAndAbsOpenTheirStickerPages() throws InterruptedException {
        EditPhotoActivity editor = EditPhotoActivityTest.start(photo(), "MENU_BEAUTY");
        EditPhotoActivityTest.tap(editor, "MENU_EYE_SHADOW");
        EditPhotoActivityTest.settle();
        assertTrue(editor.findViewById(AppResources2.IdRes.beauty_sticker_container_view).isShown());

        editor = EditPhotoActivityTest.start(photo(), "MENU_BODY"); // album tab 9
        EditPhotoActivityTest.tap(editor, "MENU_MALE_ABS");
        EditPhotoActivityTest.settle();
        assertTrue(editor.findViewById(AppResources2.IdRes.beauty_sticker_container_view).isShown());
    }

    @Test
    public void makeupGroupsOpenTheirItems() {
        EditPhotoActivity editor = EditPhotoActivityTest.start(photo(), "MENU_MAKEUP"); // album tab 16
        EditPhotoActivityTest.tap(editor, "Lipstick");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditPhotoActivityTest.tap(editor, "Eyelashes");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditPhotoActivityTest.layout(editor);
        assertTrue(editor.findViewById(R.id.vp_makeup_item).isShown());
    }
}
