package com.priledor.style.picscollage;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lantavel.colorcam.livesticker.LiveSticker;

import java.util.ArrayList;
import java.util.List;

/**
 * The live-sticker store's grid of one group's stickers (LiveStickerAdapter3 draws the cells): a
 * ready sticker is handed to the click listener, one still to download to the sticker listener
 * (setOnItemClickListener). A finished unlock redraws the grid.
 */
public class LiveStickerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface LiveStickerClickListener {
        void onItemClick(LiveSticker sticker);
    }

    private final List<LiveSticker> stickers;
    private final LiveStickerAdapter3 delegate;
    private final AdapterDelegateManager<LiveSticker> delegateManager = new AdapterDelegateManager<>();

    public LiveStickerAdapter2(Activity activity, LiveStickerClickListener listener, List<LiveSticker> stickers, Fragment fragment) {
        this.stickers = stickers;
        delegate = new LiveStickerAdapter3(activity, listener, new DismissListener() {
            @Override
            public void onComplete() {
                notifyDataSetChanged();
            }
        }, fragment);
        delegateManager.addDelegate(delegate);
    }

    public void setOnItemClickListener(LiveStickerCallback2 listener) {
        delegate.setStickerListener(listener);
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getItemViewType(stickers.get(position));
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
        delegateManager.bindViewHolder(stickers.get(position), holder, payloads, position == 0, position == stickers.size() - 1);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
