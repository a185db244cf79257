/*
 * Keeps a list of fixed holders that occupy the first positions, followed by items that a subclass
 * supplies through getExtraCount, getExtraViewType, onCreateItemViewHolder and
 * onBindItemViewHolder. Fixed rows are encoded as view types of -9999 and below, so
 * onCreateViewHolder can hand back the stored holder. Fixed rows also take the full span in a
 * staggered grid.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: Implement a {@link RecyclerView.Adapter} that supports header/footer
 *
 */

public abstract class HeaderFooterRecyclerAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    private final Context context;
    private final List<FixedViewInfo> items;
    private View emptyView;

    /**
     * Removes up to count fixed views starting at start and notifies the same range.
     *
     * @param start start index
     * @param count the number of items to remove
     */
    public void removeRange(int start, int count) {
        // Removes from start, with count capped at the views left after start. For 3 items,
        // start 0 and count 5, all 3 are removed.
        if (count <= 0 || start < 0) {
            return;
        }

        // With 3 items, start 2 and count 5, range is 1, so only the last item is removed.
        int range = items.size() - start < count ? items.size() - start : count;
        // A start at or past the end makes range zero or negative, and nothing changes.
        if (range <= 0) {
            return;
        }
        items.subList(start, start + range).clear();
        notifyItemRangeRemoved(start, range);

    }

    public HeaderFooterRecyclerAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }


    public abstract V onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(V holder, int position, List<Object> payloads);

    public abstract int getExtraCount();

    public abstract int getExtraViewType(int position);

    /**
     * Also shows the empty view only when the subclass has no items, whatever the number of fixed
     * views.
     */
    @Override
    public final int getItemCount() {
        int count = items.size();
        int extraCount = getExtraCount();
        if (null != emptyView) {
            emptyView.setVisibility(extraCount == 0 ? View.VISIBLE : View.GONE);
        }
        return count + extraCount;
    }

    public void addItem(FixedViewInfo item) {
        this.items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(FixedViewInfo item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            this.items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public FixedViewInfo getItem(int position) {
        if (items.size() > position) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public final int getItemViewType(int position) {
        // fixed views use view types from -9999 downwards
        if (position < items.size()) {
            // Fixed position 0 maps to -9999 and position 2 maps to -10001; subclass types must
            // stay above -9999 to remain distinct.
            return -9999 - position;
        }
        return getExtraViewType(position - items.size());
    }

    @Override
    public final V onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= -9999) {
            // Reverses the encoding, so -10001 becomes index 2, and returns the stored holder
            // instead of inflating a new one.
            return (V) items.get(-9999 - viewType).holder;
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(V holder, int position, List<Object> payloads) {
        // Fixed rows, and positions past the subclass count, are not passed to the subclass; they
        // only get full-span layout params. The catch covers layout params of another type, such
        // as outside a staggered grid.
        if (position < items.size() || position - items.size() >= getExtraCount()) {
            try {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            } catch (Exception e) {
            }
            return;
        }
        // Subclass positions start at 0: with 2 fixed rows, adapter position 5 binds subclass item
        // 3.
        onBindItemViewHolder(holder, position - items.size(), payloads);
    }

    public static class FixedViewInfo<V extends RecyclerView.ViewHolder> {
        public final int viewType;
        public final V holder;

        public FixedViewInfo(int viewType, V v) {
            this.viewType = viewType;
            this.holder = v;
        }
    }
}
