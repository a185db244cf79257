package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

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

    /**
     * From the home's Beauty tile, with the shipped config: lipstick and hair dye list its colours
     * (lipstick's tick applies), the body menu's abs list its stickers, fetched from the content server.
     */
    @Test
    public void shippedMakeupListsFromTheHome() throws Exception {
        ContentServer.start();
        EditPhotoActivity editor = EditPhotoActivityTest.fromHome();
        EditPhotoActivityTest.tap(editor, "MENU_LIPSTICK");
        View upper = editor.findViewById(AppResources2.IdRes.edit_upper_container);
        assertEquals(3, EditPhotoActivityTest.find(upper, RecyclerView.class).getAdapter().getItemCount());
        EditPhotoActivityTest.settle();
        EditPhotoActivityTest.tick(editor);
        assertTrue(editor.getBitmapHolder().canUndo());

        EditPhotoActivityTest.tap(editor, "MENU_HAIR_COLOR");
        EditPhotoActivityTest.settle();
        assertEquals(4, EditPhotoActivityTest.find(editor.findViewById(AppResources2.IdRes.edit_upper_container),
                RecyclerView.class).getAdapter().getItemCount()); // no colour and the three shipped
        editor.onBackPressed();
        EditPhotoActivityTest.layout(editor);

        EditPhotoActivityTest.tap(editor, "MENU_BODY");
        EditPhotoActivityTest.tap(editor, "MENU_MALE_ABS");
        EditPhotoActivityTest.settle();
        RecyclerView stickers = editor.findViewById(AppResources2.IdRes.beauty_sticker_recycler_view);
        assertEquals(3, stickers.getAdapter().getItemCount()); // no sticker and the two shipped
        PhotoLockUtilsTest.waitFor(() -> new BeautyStickerItem("abs_man", "abs_man_03", false, true).isDownloaded());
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

    /** A looks group of one pack opens that pack's page (its "no look" entry). */
    @Test
    public void looksOfTheOnlyPackOpen() throws Exception {
        TestRemoteConfig.set(List.of(Map.of("Name", "Glam", "IconName", "glam", "NameArray", List.of("rose"))),
                "Application", "MakeUp", "MakeUpForEdit", "Pack");
        Field instance = MakeUpConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            EditPhotoActivity editor = EditPhotoActivityTest.start(photo(), "MENU_MAKEUP");
            EditPhotoActivityTest.tap(editor, "MakeUp_Looks");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            EditPhotoActivityTest.layout(editor);
            RecyclerView looks = EditPhotoActivityTest.find(editor.findViewById(R.id.vp_makeup_item), RecyclerView.class);
            assertEquals(2, looks.getAdapter().getItemCount());
            assertEquals(2, looks.getChildCount());
        } finally {
            instance.set(null, null);
        }
    }
}
