package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// job edit-24
/**
 * edit-24: the live-sticker store tab shows one tab per group and a grid of the group's stickers;
 * the tabs follow the grid shown; a sticker not yet on the phone starts its download in the
 * download view (which, with no server, reports the failure).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = AppContext2.class)
public class LiveStickerStoreFragmentTest {

    /** Stands in for StoreActivity, which holds the store tabs. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(View.generateViewId());
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(root.getId(), new LiveStickerStoreFragment()).commitNow();
        }
    }

    private static Map<String, Object> group(String name, String... stickers) {
        Map<String, Object> group = new HashMap<>();
        group.put("groupName", name);
        group.put("groupShowName", Map.of("en", name));
        List<Object> list = new java.util.ArrayList<>();
        for (String s : stickers) {
            list.add(Map.of("name", s, "showName", s));
        }
        group.put("LiveStickers", list);
        return group;
    }

    private static View findRecycler(View v, boolean tabs) {
        if (v instanceof RecyclerView && (v.getId() == AppResources.ViewIds.store_live_sticker_group_tab_view) == tabs) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findRecycler(((android.view.ViewGroup) v).getChildAt(i), tabs);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void groupsAreTabsAndAStickerNotOnThePhoneIsDownloaded() throws Exception {
        TestRemoteConfig.set(List.of(group("pets", "cat", "dog"), group("party", "hat")),
                "Application", "LiveStickerGroupConfig", "LiveStickerGroupList");
        LiveStickerRepository.getInstance().reload();

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = host.getWindow().getDecorView();
        RecyclerView tabs = (RecyclerView) findRecycler(root, true);
        ViewPager pager = host.findViewById(AppResources.ViewIds.store_live_sticker_group_view_pager);
        List<com.lantavel.colorcam.livesticker.LiveStickerGroup> groups = LiveStickerRepository.getInstance().getGroupsExceptMy();
        assertEquals(groups.size(), tabs.getAdapter().getItemCount());
        assertEquals(groups.size(), pager.getAdapter().getCount());
        int pets = -1;
        for (int i = 0; i < groups.size(); i++) {
            if ("pets".equals(groups.get(i).getId())) {
                pets = i;
            }
        }
        assertTrue(pets >= 0);

        // Swiping to the group's grid moves the tab highlight with it (tabs answer taps only
        // once their icon has been downloaded).
        pager.setCurrentItem(pets);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pets, ((LiveStickerTabAdapter) tabs.getAdapter()).getSelectedPosition());

        android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pets);
        RecyclerView grid = (RecyclerView) page.getView();
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1500);
        View dog = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(AppResources.ViewIds.live_sticker_download_button);
        // Taps closer than half a second to the last one are dropped.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        dog.performClick();
        // The download UI opens on the store and, with no server, reports the failed download.
        String failed = host.getString(AppResources.Strings.foreground_download_failed);
        View decor = host.getWindow().getDecorView();
        for (int i = 0; i < 300 && !hasText(decor, failed); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hasText(decor, failed));
    }
}
