/*
 * Supplies a home list row for items of type 4: a titled block holding a nested grid of hot items
 * fed by HotItemAdapter. The row's view, grid layout and inner adapter are all built in
 * onCreateViewHolder. Binding only logs, so content changes reach the grid through notifyAdapter
 * rather than through rebinding. Attaching the row to the window and detaching it start and stop
 * the inner adapter's loading. Tapping the title row opens the store on its sticker tab and logs
 * the tap.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavel.colorcam.store.activity.StoreActivity;

import java.util.List;

class HotEffectAdapter extends ItemDelegate<HomeItem> {

    private List<HotItem> items;
    private Activity activity;
    private HomeAdapter.ParcelableListener parcelableListener;
    private CompletionCallback statsTracker;
    private HomeAdapter.RefreshListener itemListener;
    /**
     * Replaced on each onCreateViewHolder, so it points at the inner adapter of the most recently
     * created row. It stays null until then, which is why refreshAdapter and notifyAdapter check
     * it.
     */
    private HotItemAdapter hotEffectAdapter;

    HotEffectAdapter(Activity activity, List<HotItem> items, HomeAdapter.ParcelableListener parcelableListener,
                     HomeAdapter.RefreshListener itemListener, CompletionCallback statsTracker) {
        this.items = items;
        this.activity = activity;
        this.parcelableListener = parcelableListener;
        this.statsTracker = statsTracker;
        this.itemListener = itemListener;
    }

    @Override
    protected boolean isForViewType(HomeItem item) {
        return item.getType() == 4;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View hotLayout = inflater.inflate(R.layout.home_hot_effect_recycler_view_layout, parent, false);
        RecyclerView hotEffectRecyclerView = (RecyclerView) hotLayout.findViewById(R.id.home_hot_effect_recycler_view);
        View hotTitleView = hotLayout.findViewById(R.id.home_hot_effect_title_container);
        TextView hotTitleTextView = (TextView) hotTitleView.findViewById(R.id.hot_title_textview);
        // The cast requires the title text's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotTitleTextView.getLayoutParams();
        int screenWidth = AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
        // The indent is a fixed share of the screen width. On a 1080 px screen, 1080 * 0.037499994
        // is just under 40.5, and the cast truncates it to 40 px. Both the left and the start
        // margins are set so the indent holds under either margin resolution.
        int leftMargin = (int) (screenWidth * 0.037499994f);
        params.setMargins(leftMargin, 0, 0, 0);
        params.setMarginStart(leftMargin);
        hotTitleTextView.setLayoutParams(params);
        hotTitleView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), StoreActivity.class);
            intent.putExtra("intent_key_default_tab", "tab_sticker");
            intent.putExtra("entry_from", 2);
            v.getContext().startActivity(intent);
            EventLogger.log("home_newnhot_more_clicked");
        });
        // A resource flag picks the grid: either a two-row grid that scrolls sideways and snaps
        // each column to the start edge, or a plain two-column vertical grid.
        boolean needHorizontalScroll = AppContext.getContext().getResources().getBoolean(R.bool.home_use_horizontal_new_hot_feature);
        if (needHorizontalScroll) {
            hotEffectRecyclerView.setLayoutManager(new GridLayoutManager(AppContext.getContext(), 2, LinearLayoutManager.HORIZONTAL, false));
            StartSnapHelper snapHelper = new StartSnapHelper(hotEffectRecyclerView.getContext());
            snapHelper.attachToRecyclerView(hotEffectRecyclerView);
        } else {
            hotEffectRecyclerView.setLayoutManager(new GridLayoutManager(AppContext.getContext(), 2));
        }
        // The inner adapter receives the parent's width at creation time and the list held in the
        // items field at this moment.
        hotEffectAdapter = new HotItemAdapter(activity, items, parcelableListener, itemListener, statsTracker, parent.getWidth());
        hotEffectRecyclerView.setAdapter(hotEffectAdapter);
        hotEffectRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(2)));
        return new RecyclerView.ViewHolder(hotLayout) {
        };
    }

    @Override
    protected void onBindViewHolder(HomeItem item, RecyclerView.ViewHolder holder, List<Object> payloads, boolean isForDisplay, boolean isForPrefetch) {
        Logger.debug("onBindViewHolder HomePageBean" + " type: " + item.getType());
    }

    @Override
    protected void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Paired with stopListening on detach, so the inner adapter loads only while the row is
        // attached to the window.
        hotEffectAdapter.loadItems();
    }

    @Override
    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        hotEffectAdapter.stopListening();
    }

    @Override
    public int getItemViewType(HomeItem item) {
        return 2;
    }

    /**
     * Only stops the inner adapter's listening; it neither reloads nor notifies.
     */
    void refreshAdapter() {
        if (hotEffectAdapter != null) {
            hotEffectAdapter.stopListening();
        }
    }

    void setItems(List<HotItem> items) {
        // Replaces the field and asks the existing inner adapter to redraw. That adapter was built
        // with the list held when the row was created.
        this.items = items;
        notifyAdapter();
    }

    public void notifyAdapter() {
        if (hotEffectAdapter != null) {
            hotEffectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the same gap on all four sides, so neighbouring items end up twice the gap apart; for
     * example, dpToPx(2) on each side leaves 4 dp between two cells.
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
