/*
 * Builds the horizontal filter list view for BaseFilterFragment. It inflates the layout, restyles
 * it for the edit page when showIn is 2, and attaches a centering horizontal layout manager and
 * spacing. It then installs a StyleFilterAdapter with the filter whose id came in the arguments
 * preselected and scrolled into view. SpaceItemDecoration widens the gaps at the start of the
 * list.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.filter.BaseFilterFragment;

/**
 * 过滤器列表的Fragment
 */
public class FilterListFragment extends BaseFilterFragment {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View contentView = inflater.inflate(AppResources2.LayoutRes.fragment_filter_list, parent, false);
        // Setting even a null click listener makes the view clickable, so taps on empty space are
        // consumed here instead of reaching views underneath.
        contentView.setOnClickListener(null);
        contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
                contentView.getPaddingRight(), contentPaddingBottom);
        // The argument holds a filter id, which findFilterPosition turns into a list index below.
        String activeFilterId = getArguments().getString("filterInfo");
        recyclerView = contentView.findViewById(AppResources2.IdRes.filter_list_View);
        int spaceItemSize = ScreenUtils2.dpToPx(1.0f);
        // showIn 2 gets the edit-page look: a colored background, 4dp vertical padding, a fixed
        // height, and item spacing from a dimension resource in place of the 1dp default.
        if (showIn == 2) {
            contentView.setBackgroundColor(ContextCompat.getColor(AppContextHolder.getAppContext(), AppResources2.ColorRes.colorPrimary));
            spaceItemSize = ScreenUtils2.dpToPx(4.0f);
            recyclerView.setPadding(0, spaceItemSize, 0, spaceItemSize);
            recyclerView.getLayoutParams().height = getResources().
                    getDimensionPixelSize(AppResources2.DimenRes.
                            edit_photo_bottom_bar_upper_menus_layout_height);
            spaceItemSize = (int) getResources().getDimension(AppResources2.
                    DimenRes.filter_item_column_space_in_edit_page);
        }
        recyclerView.setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceItemSize));

        // showIn is passed as the adapter's pageType, where 1 means camera mode.
        adapter = new StyleFilterAdapter(getActivity(), filters, showIn, source, listener);

        int pair = findFilterPosition(activeFilterId);

        // The selection is set before the adapter is attached, so the first bind already shows the
        // highlight.
        adapter.setSelectedPosition(pair);
        recyclerView.setAdapter(adapter);

        recyclerView.smoothScrollToPosition(pair);

        return contentView;
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // With space 4: item 0 gets 24 left and 20 right, item 1 gets 4 left and 20 right, and
            // later items get 4 on each side, so the gaps after items 0 and 1 are 24 while later
            // gaps are 8.
            outRect.left = space;
            outRect.right = space;

            int index = parent.getChildAdapterPosition(view);
            if (index == 0) {
                outRect.left = space * 5 + space;
                outRect.right = space * 5;
            }
            if (index == 1) {
                outRect.right = space * 5;
            }
        }
    }
}
