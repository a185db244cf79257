/*
 * Opens the store as the sticker picker does and checks its sticker grid lists two groups. Tapping
 * a group's picture must open its store detail page. Tapping the download button of a group not
 * yet on the phone must fetch and unpack it from the local content server. Tapping the same button
 * again must start the sticker picker with that group to apply.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.lantavel.colorcam.EditStickerDetailActivity;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.store.activity.StoreStickerDetailActivity;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

// job edit-22
/**
 * edit-22: the store opened from the sticker picker (sticker tab only, entry_from 3) lists the
 * bundled config's sticker groups; a group's picture opens its store detail page; a group not on
 * the phone is downloaded from the content server and unpacked, and is then applied in the sticker
 * picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StickerStoreFragmentTest {

    @Test
    public void groupOpensDetailAndIsDownloadedThenApplied() throws Exception {
        // Starts the local content server that the store downloads groups from.
        ContentServer.start();
        // lastTime is a static field shared across tests, so it is reset to zero before this
        // test's first tap.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastTime", 0L); // other tests' taps

        // As EditStickerDetailActivity's store button opens it.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("entry_from", 3)
                .putExtra("intent_key_default_tab", "tab_sticker").putExtra("show_default_tab_only", true)).setup().get();
        // Runs queued main-looper work so the grid's adapter is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With only the sticker tab shown, the pager's first child is the sticker grid.
        RecyclerView grid = (RecyclerView) ((ViewPager) store.findViewById(AppResources2.IdRes.container)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getItemCount()); // heart, star

        // Position 1 is the star group; its picture opens the store detail page.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(AppResources.ViewIds.fl_sticker_image).performClick();
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(StoreStickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("star", ((StickerGroup) detail.getParcelableExtra("sticker_group_bundle")).getGroupName());

        // One second of looper time passes between taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StickerGroup heart = StickerManager.getInstance().findGroup("heart");
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(AppResources.ViewIds.tv_download_button).performClick();
        // Polls until the heart group reports it is downloaded.
        PhotoLockUtilsTest.waitFor(heart::isDownloaded);
        // The unpacked group must contain a non-empty heart-01.webp.
        assertTrue(new File(heart.getBasePath(), "heart-01.webp").length() > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same button, tapped once the group is on the phone, now applies it instead of
        // downloading.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(AppResources.ViewIds.tv_download_button).performClick();
        Intent apply = shadowOf(store).getNextStartedActivity();
        assertEquals(EditStickerDetailActivity.class.getName(), apply.getComponent().getClassName());
        // The group to apply travels in the apply_store_item extra.
        assertEquals("heart", ((StickerGroup) apply.getParcelableExtra("apply_store_item")).getGroupName());
    }
}
