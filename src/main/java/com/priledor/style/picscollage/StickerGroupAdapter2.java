package com.priledor.style.picscollage;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lantavel.colorcam.sticker.StickerGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker store's grid of sticker groups, one card each (StickerGroupAdapter3 draws them):
 * tapping a card opens it, a ready group is applied. A finished unlock redraws the grid.
 */
public class StickerGroupAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface StickerGroupListener {
        void onItemClick(StickerGroup stickerGroup);

        void onApplyClick(StickerGroup stickerGroup);
    }

    private final List<StickerGroup> groups;
    private final AdapterDelegateManager<StickerGroup> delegateManager = new AdapterDelegateManager<>();

    public StickerGroupAdapter2(Activity activity, StickerGroupListener listener, List<StickerGroup> groups) {
        this.groups = groups;
        delegateManager.addDelegate(new StickerGroupAdapter3(activity, listener, new DismissListener() {
            @Override
            public void onComplete() {
                notifyDataSetChanged();
            }
        }));
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getItemViewType(groups.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegateManager.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        delegateManager.bindViewHolder(groups.get(position), holder, payloads, position == 0, position == groups.size() - 1);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
