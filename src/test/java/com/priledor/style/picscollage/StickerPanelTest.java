/*
 * Drives the photo editor's sticker tab from group to placed sticker. A remote config group of two
 * stickers is loaded, and the second sticker's file is written as a red PNG. The editor opens on
 * the sticker menu. Selecting the group must start EditStickerDetailActivity for it. A result
 * naming the sticker is then delivered to the editor. The GL zoom view's filter must become an
 * EffectChain holding one sticker effect whose bitmap is red.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.lantavel.colorcam.EditStickerDetailActivity;
import com.lantavel.colorcam.sticker.Sticker;
import com.lantavel.colorcam.sticker.StickerGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

// job edit-08
/**
 * edit-08: the sticker tab shows the group strip; a group opens the full-screen picker; the sticker
 * picked there is placed on the photo as a movable sticker drawn by the GL view (checked by the
 * view's sticker filter and its bitmap).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = BaseApplication.class)
public class StickerPanelTest {

    @Test
    public void pickedStickerIsPlacedOnThePhoto() throws Exception {
        // One group "ab" with two stickers, stored under
        // Application/StickerGroupConfig/StickerGroupList.
        TestRemoteConfig.set(List.of(Map.of("groupName", "ab", "groupShowName", Map.of("en", "AB"), "stickerCount", 2)),
                "Application", "StickerGroupConfig", "StickerGroupList");
        // reload makes the manager read the config just written, so findGroup can see "ab".
        StickerManager.getInstance().reload();
        StickerGroup group = StickerManager.getInstance().findGroup("ab");
        // Index 1 is the group's second sticker.
        Sticker sticker = group.getStickers().get(1);
        // The sticker's art is written to its package path as a 120x80 red PNG, so the placed
        // bitmap can be checked by colour.
        File file = new File(sticker.getPackagePath());
        file.getParentFile().mkdirs();
        Bitmap art = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            art.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The editor opens on a blank 400x300 photo with the sticker menu selected.
        EditPhotoActivity editor = EditPhotoActivityTest.start(
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), "MENU_STICKER");
        // A group tapped in the strip opens the picker on it.
        ((StickerListFragment) editor.getSupportFragmentManager().findFragmentByTag("FRAGMENT_STICKERGROUP"))
                .onGroupSelected(group);
        ShadowActivity shadow = Shadows.shadowOf(editor);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(EditStickerDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        // The picker receives the group as a parcelable extra.
        assertEquals("ab", ((StickerGroup) started.intent.getParcelableExtra("EXTRA_SELECTED_GROUP")).getGroupName());

        // The picker answers with a sticker.
        Intent result = new Intent().putExtra("EXTRA_SELECTED_GROUP", group).putExtra("EXTRA_OFFSET", 0)
                .putExtra("EXTRA_STICKER_TO_SHOW", sticker);
        // Delivers the picker's answer to the editor as an RESULT_OK activity result.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, result);
        // Runs the main-looper work that places the sticker.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The zoom view's filter must be an EffectChain; its list holds the placed stickers.
        assertTrue(editor.getZoomView().getFilter() instanceof EffectChain);
        List<Effect> stickers = ((EffectChain) editor.getZoomView().getFilter()).getFilters();
        assertEquals(1, stickers.size());
        Bitmap placed = ((PointMapper) stickers.get(0)).getBitmap();
        // The centre pixel of the placed bitmap is red, so the effect draws the sticker art
        // written above.
        assertEquals(Color.RED, placed.getPixel(placed.getWidth() / 2, placed.getHeight() / 2));
    }
}
