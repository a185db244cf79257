/*
 * Shows the home-list entry of type 12 as a nested horizontal carousel of hot features. Each
 * holder's inner RecyclerView is set up once at creation, with a horizontal layout manager, center
 * snapping, 2dp spacing and a HotFeatureAdapter over the shared feature list. Bind only scrolls
 * the carousel to a starting position deep inside the adapter's repeating range, so the user can
 * scroll either way.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Random;

public class HorizontalFeatureDelegate extends ItemDelegate<HomeItem> {
    private HotFeatureCallback listener;
    private List<HotFeature> items;
    /**
     * When positive, picks which feature appears first; zero or negative falls back to a random
     * start.
     */
    private int startIndex;

    public HorizontalFeatureDelegate(List<HotFeature> items, HotFeatureCallback listener, int startIndex) {
        this.listener = listener;
        this.items = items;
        this.startIndex = startIndex;
    }

    @Override
    protected boolean isForViewType(HomeItem item) {
        return item.getType() == 12;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.home_hot_feature_horizontal, parent, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        CenterSnapHelper helper = new CenterSnapHelper(recyclerView.getContext());
        helper.attachToRecyclerView(recyclerView);
        // The parent's width is read when the holder is created, and the adapter sizes its images
        // from it; a parent that has not been measured yet passes 0.
        recyclerView.setAdapter(new HotFeatureAdapter(items, listener, parent.getWidth()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(2)));
        return new HorizontalFeatureViewHolder(recyclerView);
    }

    @Override
    protected void onBindViewHolder(HomeItem item, RecyclerView.ViewHolder holder, List<Object> payloads, boolean hasDiff, boolean alreadyBinded) {
        HorizontalFeatureViewHolder rvHolder = (HorizontalFeatureViewHolder) holder;
        // start far inside the endlessly repeating list
        int fakePosition;
        if (startIndex > 0) {
            // With 6 items and startIndex 2, this gives 2 + 60000 = 60002, and 60002 % 6 = 2, so
            // the adapter shows index 2 with 10000 laps of room to scroll back. The random branch
            // picks a position in [0, 10000), which lands on a random feature through the
            // adapter's modulo.
            fakePosition = startIndex + items.size() * 10000;
        } else {
            fakePosition = new Random().nextInt(10000);
        }
        // On a 1080 px wide screen, this gives (int)(40.4999...) = 40. Subtracting 4dp, 12 px at
        // density 3, places the item 28 px from the start edge.
        int newPosition = (int) (ScreenUtils.getScreenWidth() * 0.037499994F);
        ((LinearLayoutManager) rvHolder.recyclerView.getLayoutManager()).scrollToPositionWithOffset(fakePosition, newPosition - ScreenUtils.dpToPx(4));
    }

    @Override
    public int getItemViewType(HomeItem item) {
        // Returns the same constant for every item, whatever the item holds.
        return 2;
    }

    public class HorizontalFeatureViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        HorizontalFeatureViewHolder(RecyclerView recyclerView) {
            super(recyclerView);
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Applies the same spacing on all four sides, so neighbouring items end up twice the spacing
     * apart: 4dp for the 2dp passed above.
     */
    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

}
