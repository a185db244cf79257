package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantavel.colorcam.livesticker.LiveStickerGroup;
import com.lantavel.colorcam.store.activity.StoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// job edit-24
/**
 * edit-24: the store opened on its live-sticker tab (home "effects" entries) shows one tab per
 * group and a grid of the group's stickers; the tabs follow the grid shown; a sticker not yet on
 * the phone starts its download in the download view (which, with no server, reports the failure).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LiveStickerStoreFragmentTest {

    private static Map<String, Object> group(String name, String... stickers) {
        Map<String, Object> group = new HashMap<>();
        group.put("groupName", name);
        group.put("groupShowName", Map.of("en", name));
        List<Object> list = new ArrayList<>();
        for (String s : stickers) {
            list.add(Map.of("name", s, "showName", s));
        }
        group.put("LiveStickers", list);
        return group;
    }

    @Test
    public void groupsAreTabsAndAStickerNotOnThePhoneIsDownloaded() throws Exception {
        TestRemoteConfig.set(List.of(group("pets", "cat", "dog"), group("party", "hat")),
                "Application", "LiveStickerGroupConfig", "LiveStickerGroupList");
        LiveStickerRepository.getInstance().reload();
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastTime", 0L); // other tests' taps

        // As the home "effects" tile and CollageNavigator.openLiveSticker open it.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent()
                .putExtra("extra_show_interstitial_entry_ad", true)
                .putExtra("intent_key_default_tab", "tab_live_sticker").putExtra("entry_from", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tabs = store.findViewById(AppResources.ViewIds.store_live_sticker_group_tab_view);
        ViewPager pager = store.findViewById(AppResources.ViewIds.store_live_sticker_group_view_pager);
        List<LiveStickerGroup> groups = LiveStickerRepository.getInstance().getGroupsExceptMy();
        assertEquals(groups.size(), tabs.getAdapter().getItemCount());
        assertEquals(groups.size(), pager.getAdapter().getCount());
        int pets = 0;
        while (!"pets".equals(groups.get(pets).getId())) {
            pets++;
        }

        // Swiping to the group's grid moves the tab highlight with it (tabs answer taps only
        // once their icon has been downloaded).
        pager.setCurrentItem(pets);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pets, ((LiveStickerTabAdapter) tabs.getAdapter()).getSelectedPosition());

        RecyclerView grid = (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, pets)).getView();
        assertEquals(2, grid.getAdapter().getItemCount());
        // Taps closer than half a second to the last one are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(AppResources.ViewIds.live_sticker_download_button).performClick();
        // The download UI opens on the store and, with no server, reports the failed download.
        String failed = store.getString(AppResources.Strings.foreground_download_failed);
        View decor = store.getWindow().getDecorView();
        PhotoLockUtilsTest.waitFor(() -> LauncherTestSupport.findLabel(decor, failed) != null);
    }
}
