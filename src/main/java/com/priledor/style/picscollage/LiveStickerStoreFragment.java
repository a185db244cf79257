/*
 * Shows live sticker groups as a horizontal tab strip above a ViewPager with one page per group,
 * and keeps the tab highlight and the page in step. onCreate reads the groups from
 * LiveStickerRepository.getGroupsExceptMy. It also resolves an optional default sticker from the
 * arguments and finds the group that holds it. onCreateView builds both views over the same groups
 * list and jumps to that group when a default sticker was found. After that, swiping a page moves
 * the tab highlight, and clicking a tab moves the pager.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.livesticker.LiveStickerGroup;
import android.support.v4.view.ViewPager;

import java.util.List;

public class LiveStickerStoreFragment extends StoreBaseFragment implements LiveStickerTabAdapter.TabClickListener {

    private RecyclerView tabView;
    private ViewPager viewPager;
    private LiveStickerTabAdapter tabAdapter;
    private List<LiveStickerGroup> groups;
    /**
     * Index of the first group whose stickers contain defaultSticker; it stays 0 when no group
     * matches.
     */
    private int initialIndex;
    private LiveSticker defaultSticker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groups = LiveStickerRepository.getInstance().getGroupsExceptMy();
        Bundle args = getArguments();
        if (args != null) {
            // The lookup may yield null; onCreateView then skips the preselection.
            String strDefault = args.getString("default_live_sticker", "none");
            defaultSticker = LiveStickerRepository.getInstance().findSticker(strDefault);
        }

        // The scan stops at the first matching group.
        for (int i = 0; i < groups.size(); i++) {
            List<LiveSticker> stickers = groups.get(i).getStickers();
            if (stickers.contains(defaultSticker)) {
                initialIndex = i;
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(AppResources.Layouts.fragment_live_sticker_group_store, container, false);
        tabView = root.findViewById(AppResources.ViewIds.store_live_sticker_group_tab_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tabView.setLayoutManager(linearLayoutManager);
        // The strip starts with tab 0 selected, and the preselection below overrides this when a
        // default sticker exists.
        tabAdapter = new LiveStickerTabAdapter(0, groups, this);
        tabView.setAdapter(tabAdapter);
        tabView.addItemDecoration(new LiveStickerSpacingDecoration());
        LiveStickerPagerAdapter adapter =
                new LiveStickerPagerAdapter(getChildFragmentManager(), groups);
        viewPager = root.findViewById(AppResources.ViewIds.store_live_sticker_group_view_pager);
        viewPager.setAdapter(adapter);
        // Sets the page, the tab scroll and the tab highlight together, then marks the sticker
        // inside that page. For example, a default sticker at index 3 of group 2 gives page 2, tab
        // 2 and setSelectedSticker(2, 3).
        if (defaultSticker != null) {
            viewPager.setCurrentItem(initialIndex);
            tabView.getLayoutManager().scrollToPosition(initialIndex);
            tabAdapter.setSelectedPosition(initialIndex);
            int indexSticker = groups.get(initialIndex).getStickers().indexOf(defaultSticker);
            adapter.setSelectedSticker(initialIndex, indexSticker);
        }
        // The listener is attached after the initial jump, which is why that jump updates the tabs
        // by hand.
        viewPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes between pages.
                tabView.getLayoutManager().scrollToPosition(position);
                tabAdapter.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return root;
    }


    @Override
    public void markActive() {
        super.markActive();
        CameraAnalytics.log("liveStickerStorePageShowed");
    }

    @Override
    public void onTabClick(int position, View view) {
        // Moving the pager fires onPageSelected, which then updates the tab highlight.
        viewPager.setCurrentItem(position);
    }



    /**
     * An inner class, because it reads the fragment's resources when it is created, so it must be
     * built while the fragment is attached.
     */
    class LiveStickerSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * The dimension is truncated to whole pixels.
         */
        private int margin = (int) getResources().getDimension(AppResources.Dimens.live_sticker_rv_margin);

        public LiveStickerSpacingDecoration() {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            // Only the first tab gets a left margin. Every other tab gets 0, so the tabs sit side
            // by side.
            if (position == 0) {
                outRect.left = margin;
            } else {
                outRect.left = 0;
            }
        }
    }

}
