/*
 * Shows the watermark choices in a RecyclerView, with the "none" entry first because the list
 * comes from WaterMarkUtils.getWaterMarks. The constructor turns a saved name into a starting
 * index, and each bind sets the selection indicator by comparing the row's position with that
 * index. A click reports the watermark to the listener and then moves the highlight by rebinding
 * the old and new rows. When attached, the adapter scrolls the selection into view.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class WaterMarkAdapter extends RecyclerView.Adapter {
    private List<WaterMark> items;
    private OnItemSelectedListener listener;
    /**
     * Index into items of the highlighted entry; it stays 0, the "none" entry, when no name
     * matches.
     */
    private int selectedIndex;
    public interface OnItemSelectedListener {
        void onItemSelected(final WaterMark waterMark);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemHolder, so the cast always holds.
        bindItemHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public WaterMarkAdapter(final OnItemSelectedListener listener, final String selectedName) {
        this.listener = listener;
        this.items = WaterMarkUtils.getWaterMarks();

        selectedIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(selectedName, items.get(i).getName())) {
                selectedIndex = i;
                break;
            }
        }
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(AppResources.Layouts.layout_water_mark_item, parent, false);
        ItemHolder holder = new ItemHolder(view);

        // Each item takes the screen width divided by 3.5, so 1080 px gives 308 px items and about
        // three and a half fit across that width.
        int width = (int) (ScreenUtils2.screenWidth / 3.5f);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.itemView.setLayoutParams(layoutParams);

        return holder;
    }

    public void bindItemHolder(final ItemHolder holder, int position) {
        final WaterMark waterMark = items.get(position);
        // Set on every bind, so a recycled view drops a stale highlight.
        holder.selectIndicator.setSelected(position == selectedIndex);
        holder.image.setImageResource(waterMark.getPreviewResId());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemSelected(waterMark);
                    // The highlight moves only when a listener is set, because this call sits
                    // inside the null check; the adapter position is read at click time because
                    // the bound position may have shifted.
                    setSelectedIndex(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Targets two past the selection, clamped to the last item, so the selected item and up to
        // two after it come into view; with 10 items, selection 3 scrolls to 5 and selection 8
        // scrolls to 9. The "none" entry keeps the list non-empty, so idx stays at least 0.
        int idx = selectedIndex + 2 >= getItemCount() ? getItemCount() - 1 : selectedIndex + 2;
        recyclerView
            .getLayoutManager()
            .smoothScrollToPosition(recyclerView, null, idx);
    }

    /**
     * Notifying the old index before the change and the new index after it makes both rows rebind,
     * clearing one indicator and setting the other.
     */
    private void setSelectedIndex(int index) {
        notifyItemChanged(selectedIndex);
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView selectIndicator;
        ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(AppResources.Ids.water_mark_image);
            selectIndicator = (ImageView) itemView.findViewById(AppResources.Ids.water_mark_select_indicator);
        }
    }

}
