/*
 * Drives the full-screen sticker picker against a fake remote config of two groups. Each test
 * rebuilds the groups first with configure(), then opens the picker with open(), which gives it a
 * group in the intent and drains the main looper. The tests check the page and title that the
 * picker starts on, the result it returns for a picked sticker (including a downloaded sticker
 * whose preview fails to load), a new page for a group added from the store, and the handle
 * closing without a result.
 */
package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantavel.colorcam.sticker.Sticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.StickerDetailFragment;
import com.priledor.style.picscollage.StickerManager;
import com.priledor.style.picscollage.TestRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

// job edit-09
/**
 * edit-09: the full-screen sticker picker opens on the group it was given (page and title), and a
 * sticker picked in the group's grid goes back to the editor as the result; the handle closes it
 * without a sticker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = BaseApplication.class)
public class EditStickerDetailActivityTest {

    /**
     * Writes two groups into the remote config, "ab" with 3 stickers and then "cd" with 2. It
     * reloads the sticker manager so that the groups are rebuilt from that config, and returns
     * "cd". The set must come before the reload, or the manager keeps its earlier groups.
     */
    private static StickerGroup configure() {
        TestRemoteConfig.set(List.of(
                Map.of("groupName", "ab", "groupShowName", Map.of("en", "AB"), "stickerCount", 3),
                Map.of("groupName", "cd", "groupShowName", Map.of("en", "CD"), "stickerCount", 2)),
                "Application", "StickerGroupConfig", "StickerGroupList");
        StickerManager.getInstance().reload();
        return StickerManager.getInstance().findGroup("cd");
    }

    /**
     * Opens the picker on the given group, which is passed under "EXTRA_SELECTED_GROUP". Draining
     * the main looper lets work posted during setup finish before the test reads any views.
     */
    private static EditStickerDetailActivity open(StickerGroup group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditStickerDetailActivity.class)
                .putExtra("EXTRA_SELECTED_GROUP", group);
        EditStickerDetailActivity activity = Robolectric.buildActivity(EditStickerDetailActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensOnTheGroupAndReturnsThePickedSticker() {
        StickerGroup cd = configure();
        EditStickerDetailActivity activity = open(cd);
        ViewPager pager = activity.findViewById(AppResources2.IdRes.viewpager);
        // "cd" comes second in the configured list, so the pager must start on page 1.
        assertEquals(1, pager.getCurrentItem());
        // The title comes from the group's "en" show name, so "cd" reads "CD".
        assertEquals("CD", ((TextView) activity.findViewById(AppResources2.IdRes.sticker_group_name_tv)).getText().toString());

        // A tap in the group's grid.
        StickerDetailFragment page = (StickerDetailFragment) pager.getAdapter().instantiateItem(pager, 1);
        // "cd" has 2 stickers, so index 1 is its last one.
        Sticker picked = cd.getStickers().get(1);
        // The fragment's click handler is called directly, in place of a tap in the grid.
        page.onStickerClick(picked);

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result holds a parcelled copy of the sticker, so the test compares names and not the
        // objects.
        Sticker returned = shadow.getResultIntent().getParcelableExtra("EXTRA_STICKER_TO_SHOW");
        assertEquals(picked.getName(), returned.getName());
    }

    @Test
    public void aDownloadedStickerWhosePreviewCannotLoadIsStillPicked() throws Exception {
        StickerGroup cd = configure();
        Sticker picked = cd.getStickers().get(0);
        // A one-byte file at the sticker's package path makes it count as downloaded before the
        // picker opens.
        File file = new File(picked.getPackagePath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        EditStickerDetailActivity activity = open(cd); // no server has cd's previews
        ViewPager pager = activity.findViewById(AppResources2.IdRes.viewpager);
        RecyclerView grid = ((StickerDetailFragment) pager.getAdapter().instantiateItem(pager, 1)).getView()
                .findViewById(AppResources2.IdRes.sticker_recycler_view);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(AppResources2.IdRes.sticker_imageview);
        // Waits for the first cell to get its click listener, sleeping 20 ms and draining the main
        // looper each round. After 200 rounds (about 4 seconds) it stops waiting, and then the
        // click below must still return the sticker.
        for (int i = 0; i < 200 && !cell.hasOnClickListeners(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        cell.performClick();
        assertTrue(activity.isFinishing());
        Sticker returned = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("EXTRA_STICKER_TO_SHOW");
        assertEquals(picked.getName(), returned.getName());
    }

    @Test
    public void aGroupAddedFromTheStoreGetsItsOwnPage() {
        // The picker is first opened on "cd". Then the config is replaced so that a new group "ef"
        // with 4 stickers comes first, ahead of "ab" and "cd".
        EditStickerDetailActivity activity = open(configure());
        TestRemoteConfig.set(List.of(Map.of("groupName", "ef", "stickerCount", 4),
                Map.of("groupName", "ab", "stickerCount", 3), Map.of("groupName", "cd", "stickerCount", 2)),
                "Application", "StickerGroupConfig", "StickerGroupList");
        StickerManager.getInstance().reload();
        // The store's group arrives through onNewIntent under "apply_store_item", as it would for
        // an activity that is already open.
        activity.onNewIntent(new Intent().putExtra("apply_store_item", StickerManager.getInstance().findGroup("ef")));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(AppResources2.IdRes.viewpager);
        // "ef" is now first in the list, so the pager moves to page 0.
        assertEquals(0, pager.getCurrentItem());
        RecyclerView grid = ((StickerDetailFragment) pager.getAdapter().instantiateItem(pager, 0)).getView()
                .findViewById(AppResources2.IdRes.sticker_recycler_view);
        // Page 0's grid shows all 4 of "ef"'s stickers, so the page belongs to the new group.
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void handleClosesWithoutASticker() {
        EditStickerDetailActivity activity = open(configure());
        activity.findViewById(AppResources2.IdRes.handle_button).performClick();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Closing with the handle gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // A result intent is still set, but it carries no sticker.
        assertEquals(null, shadow.getResultIntent().getParcelableExtra("EXTRA_STICKER_TO_SHOW"));
    }
}
