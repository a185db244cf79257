/*
 * Drives the live-sticker panel inside the editor under Robolectric, with a remote config of
 * sticker groups. The first test checks that the pager has one page per group and that no attached
 * page shows its empty view. It then picks a sticker, strokes the beauty slider so that skin
 * smoothing appears only on the higher stroke, and taps the cancel image, which clears the filter.
 * The second test writes sticker files to disk before loading and checks that the pager's last
 * page lists them from every group.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantavel.colorcam.livesticker.LiveSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

// job edit-25
/**
 * edit-25: the live-sticker panel (here in the editor's live-sticker page, on a photo from the home)
 * pages through the sticker groups, with no empty-state text on the hot and new pages; its beauty slider reports the level to the page holding it, and "none" takes
 * the sticker off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = BaseApplication.class)
public class LiveStickerGroupFragmentTest {

    @Test
    public void pagesGroupsReportsBeautyLevelAndNone() throws Exception {
        // Each group holds a single sticker. The repository is reloaded right after, so the pager
        // count compared below comes from these two groups.
        TestRemoteConfig.set(List.of(
                Map.of("groupName", "pets", "groupShowName", Map.of("en", "Pets"),
                        "LiveStickers", List.of(Map.of("name", "cat", "showName", "Cat"))),
                Map.of("groupName", "party", "groupShowName", Map.of("en", "Party"),
                        "LiveStickers", List.of(Map.of("name", "hat", "showName", "Hat")))),
                "Application", "LiveStickerGroupConfig", "LiveStickerGroupList");
        LiveStickerRepository.getInstance().reload();
        EditPhotoActivity editor = EditPhotoActivityTest.fromHome();
        EditPhotoActivityTest.tap(editor, "MENU_LIVE_STICKER"); // the editor's tab bar
        LiveStickerGroupFragment panel = (LiveStickerGroupFragment)
                editor.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LIVE_STICKER");
        View root = panel.getView();

        ViewPager pager = root.findViewById(R.id.live_sticker_viewPager);
        // The page count must equal the repository's group count, and this config gives two
        // groups, so at least two pages are expected.
        assertEquals(LiveStickerRepository.getInstance().getGroups().size(), pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().getCount() >= 2);
        // Only pages already attached as pager children are checked here; pages the pager has not
        // yet created are not reached by this loop.
        for (int i = 0; i < pager.getChildCount(); i++) { // hot and new: only "my" tells it is empty
            assertFalse(pager.getChildAt(i).findViewById(R.id.empty_view).isShown());
        }

        // The sticker is picked through the panel's callback, so the slider strokes that follow
        // act on a filter chain that holds a sticker.
        panel.onStickerSelected2(new LiveSticker("cat"));
        // A stroke from 0 to 0.1 stays low and leaves no skin filter in the chain. The stroke from
        // 0.1 to 0.9 then adds one.
        EditPhotoActivityTest.stroke(root.findViewById(R.id.live_sticker_seek_bar), 0f, 0.1f);
        assertFalse(LiveStickerMenuTest.hasSkin(editor.getZoomView().getFilter()));
        EditPhotoActivityTest.stroke(root.findViewById(R.id.live_sticker_seek_bar), 0.1f, 0.9f);
        assertTrue(LiveStickerMenuTest.hasSkin(editor.getZoomView().getFilter()));

        // After the cancel image is clicked, the zoom view holds no filter at all, rather than an
        // empty chain.
        root.findViewById(R.id.live_sticker_cancel_image).performClick();
        assertNull(editor.getZoomView().getFilter());
    }

    // On the first run the "my" page gets the stickers already on the phone from every group.
    @Test
    public void myPageHasTheStickersOnThePhoneOfEveryGroup() throws Exception {
        // One-byte files named after the stickers are written under filesDir/liveStickers before
        // the reload.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "liveStickers");
        dir.mkdirs();
        Files.write(new File(dir, "cat").toPath(), new byte[]{1});
        Files.write(new File(dir, "hat").toPath(), new byte[]{1});
        // The third group has an empty sticker list, so its page can only be filled from the files
        // written above.
        TestRemoteConfig.set(List.of(
                Map.of("groupName", "pets", "groupShowName", Map.of("en", "Pets"),
                        "LiveStickers", List.of(Map.of("name", "cat", "showName", "Cat"))),
                Map.of("groupName", "party", "groupShowName", Map.of("en", "Party"),
                        "LiveStickers", List.of(Map.of("name", "hat", "showName", "Hat"))),
                Map.of("groupName", "my", "groupShowName", Map.of("en", "My"), "LiveStickers", List.of())),
                "Application", "LiveStickerGroupConfig", "LiveStickerGroupList");
        LiveStickerRepository.getInstance().reload();
        EditPhotoActivity editor = EditPhotoActivityTest.fromHome();
        EditPhotoActivityTest.tap(editor, "MENU_LIVE_STICKER");
        ViewPager pager = editor.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LIVE_STICKER")
                .getView().findViewById(R.id.live_sticker_viewPager);
        // Moving to the last page and idling the main looper lets the pager create that page.
        // instantiateItem then returns its fragment, so the fragment's view can be read.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View my = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        // Two items are expected, one for each seeded file: cat from pets and hat from party.
        assertEquals(2, ((RecyclerView) my.findViewById(R.id.live_sticker_recycler_view)).getAdapter().getItemCount());
    }
}
