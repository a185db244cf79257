/*
 * Shows a sticker group's stickers in a grid, with a preview image loaded through UriImageLoader
 * and the sticker's download state. A group-level DownloadListener rebinds the whole grid when a
 * download starts, fails, is cancelled or finishes. Each bind picks one of three states:
 * downloaded (a tap picks the sticker, after a reward dialog when needed), group download pending
 * (progress shown), or not downloaded. In the last state a per-sticker listener is built, and the
 * download starts at once or on tap. Listeners are registered with ResourceDownloadManager in the
 * constructor and during binds, so release() must be called when the grid goes away.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lantavel.colorcam.sticker.Sticker;
import com.lantavel.colorcam.sticker.StickerGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerDetailAdapter extends RecyclerView.Adapter {

    /**
     * Used as the host for the reward dialog and for handleEffectClick.
     */
    private Activity activity;
    private List<Sticker> stickers = new ArrayList<>();
    private OnStickerClickListener listener;

    /**
     * Previews are cached in memory and on disk, with a transparent drawable shown while loading.
     */
    private ImageOptions displayOptions = new ImageOptions.ImageOptionsBuilder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.NONE_SAFE)
            .showImageOnLoading(new ColorDrawable(Color.TRANSPARENT))
            .cacheOnDisk(true)
            .build();

    private StickerGroup group;
    private ResourceDownloadManager.DownloadListener stickerListener;
    /**
     * Per-sticker listeners that are currently attached, added and removed in their
     * onListenerAttached and onListenerDetached; release() detaches whatever remains.
     */
    private List<ResourceDownloadManager.DownloadListener> stickerListeners = new ArrayList<>();

    class StickerDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerImage;
        ImageView downloadImage;
        ProgressBar downloadProgress;
        ProgressBar previewProgress;

        StickerDetailViewHolder(View itemView) {
            super(itemView);
            stickerImage = (ImageView) itemView.findViewById(AppResources2.IdRes.sticker_imageview);
            downloadImage = (ImageView) itemView.findViewById(AppResources2.IdRes.download_imageview);
            downloadProgress = (ProgressBar) itemView.findViewById(AppResources2.IdRes.download_progress);
            previewProgress = (ProgressBar) itemView.findViewById(AppResources2.IdRes.preview_progress);
        }

    }

    public interface OnStickerClickListener {
        void onStickerClick(Sticker sticker);
    }

    /** Told after any change of the grid's data (the store detail page rebuilds its button). */
    public interface OnChangeListener {
        void onChanged();
    }

    /** The store detail page's grid: all the group's stickers, no pick listener. */
    public StickerDetailAdapter(Activity activity, StickerGroup group) {
        this(activity, group, group.getStickers(), null);
    }

    /**
     * Each call registers another observer, so calling it twice reports each change twice. Only
     * full changes and range changes are forwarded; inserts, removals and moves reach the base
     * observer's empty methods.
     */
    public void setOnChangeListener(final OnChangeListener changeListener) {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changeListener.onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changeListener.onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changeListener.onChanged();
            }
        });
    }

    public StickerDetailAdapter(Activity activity, StickerGroup group, List<Sticker> stickers, OnStickerClickListener listener) {
        // The given list replaces the default empty list and is kept by reference.
        this.stickers = stickers;
        this.listener = listener;
        this.activity = activity;
        this.group = group;

        // Start, failure, cancel and finish each trigger a full rebind so every cell re-evaluates
        // its state; progress and completion are ignored here, and finish covers the end of a
        // download.
        stickerListener = new ResourceDownloadManager.DownloadListener() {

            @Override
            public void onDownloadStart(StickerResource resource) {
                notifyDataSetChanged();
            }

            @Override
            public void onDownloadProgress(StickerResource resource, float progress) {
            }

            @Override
            public void onDownloadComplete(StickerResource resource, long downloadDuration) {
            }

            @Override
            public void onDownloadFailed(StickerResource resource) {
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(StickerResource resource) {
                notifyDataSetChanged();
            }

            @Override
            public void onFinished(StickerResource resource) {
                notifyDataSetChanged();
            }

            @Override
            public void onListenerAttached(StickerResource resource) {
                // Attach and detach keep this listener registered with ListenerHelper for
                // exactly the resources it is added to.
                ListenerHelper.registerListener(this, resource);
            }

            @Override
            public void onListenerDetached(StickerResource resource) {
                ListenerHelper.unregisterListener(this, resource);
            }
        };
        // Registered for the whole group as soon as the adapter exists; release() removes it.
        ResourceDownloadManager.getInstance().addListener(group, stickerListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStickerHolder((StickerDetailViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Both bind entry points lead to the same three-argument bindStickerHolder.
        bindStickerHolder((StickerDetailViewHolder) holder, position, payloads);
    }

    public StickerDetailViewHolder createStickerHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.edit_sticker_detail_item, parent, false);
        // Each cell is half the screen wide, for example 540 px on a 1080 px screen.
        int width = parent.getContext().getResources().getDisplayMetrics().widthPixels / 2;
        view.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StickerDetailViewHolder(view);
    }

    public void bindStickerHolder(StickerDetailViewHolder holder, final int position) {
        bindStickerHolder(holder, position, Collections.emptyList());
    }

    public void bindStickerHolder(StickerDetailViewHolder holder, final int position, List<Object> payloads) {
        final ImageView stickerImage = holder.stickerImage;
        final ProgressBar previewProgress = holder.previewProgress;
        final ImageView downloadImage = holder.downloadImage;
        final ProgressBar downloadProgress = holder.downloadProgress;

        // The bound position is captured so that later download callbacks can compare it with
        // holder.getAdapterPosition() and ignore cells that were recycled meanwhile.
        final Sticker sticker = stickers.get(position);
        String previewUrl = sticker.getPreviewUrl();

        // All click and download wiring happens in the loader callbacks, so a cell has no click
        // action until its preview has loaded or failed.
        UriImageLoader.getInstance().displayImage(previewUrl, new ImageViewAware(stickerImage), displayOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Clears the click action left over from the holder's previous sticker.
                stickerImage.setOnClickListener(null);
                previewProgress.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.INVISIBLE);
                downloadProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed preview is handled like a completed one with no bitmap, so the download
                // state is still set up.
                onLoadingComplete(imageUri, view, null);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                previewProgress.setVisibility(View.INVISIBLE);

                if (sticker.isDownloaded()) {
                    downloadProgress.setVisibility(View.INVISIBLE);
                    downloadImage.setVisibility(View.INVISIBLE);
                    stickerImage.setClickable(true);
                    stickerImage.setOnClickListener(v -> {
                        // For a new-badge group that RewardManager reports as unlockable, the
                        // reward dialog comes first; the sticker is picked only in onReward, and
                        // closing the dialog rebinds this cell.
                        if (group.isNewBadge() && RewardManager.isUnlockable(group.getDisplayName())) {
                            RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
                                @Override
                                public void onReward() {
                                    EventData data = new EventData();
                                    // The event carries the group's display name under the key
                                    // that its receivers read.
                                    data.put("EditStickerGroupUniqueName", group.getDisplayName());
                                    EventBus.post("editStickerRewardSuccessNotification", data);
                                    if (listener != null) {
                                        listener.onStickerClick(sticker);
                                    }
                                }

                                @Override
                                public void onClose() {
                                    notifyItemChanged(position);
                                }
                            }, group.getDisplayName(), "sticker", "edit");

                        } else {
                            if (listener != null) {
                                listener.onStickerClick(sticker);
                            }
                        }
                    });

                } else {
                    // While the group has a pending download, the cell shows progress and cannot
                    // be tapped; the group listener rebinds it when that download ends.
                    if (ResourceUtils.hasPendingDownload(group)) {
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadImage.setVisibility(View.INVISIBLE);
                        stickerImage.setOnClickListener(null);
                    } else {

                        // Per-sticker listener. It removes itself on success or failure, so it
                        // reacts to one finished download. Cancel also removes it; pause leaves it attached.
                        ResourceDownloadManager.DownloadListener downloadListener = new ResourceDownloadManager.DownloadListener() {
                            @Override
                            public void onDownloadStart(StickerResource resource) {
                                // The holder now shows another position, so this event is not for
                                // it.
                                if (holder.getAdapterPosition() != position) {
                                    return;
                                }
                                downloadProgress.setVisibility(View.VISIBLE);
                                downloadImage.setVisibility(View.INVISIBLE);
                                stickerImage.setClickable(false);
                            }

                            @Override
                            public void onDownloadProgress(StickerResource resource, float progress) {
                            }

                            @Override
                            public void onDownloadComplete(StickerResource resource, long downloadDuration) {
                                // The listener removes itself before the position check, so it
                                // detaches even when the cell has been recycled.
                                ResourceDownloadManager.getInstance().removeListener(sticker, this);
                                if (holder.getAdapterPosition() != position) {
                                    return;
                                }

                                // After a download in this cell, a tap picks the sticker directly,
                                // without the reward check.
                                stickerImage.setOnClickListener(view -> {
                                    if (listener != null) {
                                        listener.onStickerClick(sticker);
                                    }
                                });
                                downloadImage.setVisibility(View.INVISIBLE);
                                downloadProgress.setVisibility(View.INVISIBLE);
                                stickerImage.setClickable(true);

                            }

                            @Override
                            public void onDownloadFailed(StickerResource resource) {
                                ResourceDownloadManager.getInstance().removeListener(sticker, this);
                                if (holder.getAdapterPosition() != position) {
                                    return;
                                }

                                downloadProgress.setVisibility(View.INVISIBLE);
                                // On failure the download icon comes back and the sticker cannot
                                // be tapped.
                                downloadImage.setVisibility(View.VISIBLE);
                                stickerImage.setClickable(false);
                            }

                            @Override
                            public void onCancelled(StickerResource resource) {
                                // Only detaches; this cell's views are left as they are.
                                ResourceDownloadManager.getInstance().removeListener(sticker, this);
                            }

                            @Override
                            public void onFinished(StickerResource resource) {

                            }

                            @Override
                            public void onListenerAttached(StickerResource resource) {
                                // Recording the listener lets release() detach it if it never
                                // finishes.
                                ListenerHelper.registerListener(this, resource);
                                stickerListeners.add(this);
                            }

                            @Override
                            public void onListenerDetached(StickerResource resource) {
                                ListenerHelper.unregisterListener(this, resource);
                                stickerListeners.remove(this);
                            }
                        };

                        // If the group itself is not downloaded, this sticker's download starts as
                        // soon as the cell is bound, with "edit" as its source.
                        if (!group.isDownloaded()) {

                            ResourceDownloadManager.getInstance().addListener(sticker, downloadListener);
                            ResourceDownloadManager.getInstance().startDownload(sticker, "edit");

                        } else {
                            // If the group is downloaded but this sticker is not, the cell shows
                            // the download icon and the download starts on tap.
                            downloadProgress.setVisibility(View.INVISIBLE);
                            downloadImage.setVisibility(View.VISIBLE);
                            stickerImage.setClickable(true);
                            stickerImage.setOnClickListener(v -> {
                                if (group.isNewBadge() && RewardManager.isUnlockable(group.getDisplayName())) {
                                    RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
                                        @Override
                                        public void onReward() {
                                            EventData data = new EventData();
                                            data.put("EditStickerGroupUniqueName", group.getDisplayName());
                                            EventBus.send("editStickerRewardSuccessNotification", data);
                                            // Logs a single-sticker download from the edit screen,
                                            // named by the sticker's group id.
                                            TrackerEventLogger.log(
                                                    "Sticker_download",
                                                    "name", sticker.getGroupId(), "type", "single", "from", "edit_single");

                                            // The per-sticker listener is attached only once a
                                            // download is actually requested.
                                            ResourceDownloadManager.getInstance().addListener(sticker, downloadListener);

                                            // The unlock parameters carry the preview currently
                                            // shown and the group's store URL.
                                            StickerUnlockParams styleItem = new StickerUnlockParams(stickerImage.getDrawable(),
                                                    group.getStoreUrl(), "edit", false);
                                            ResourceUtils.handleEffectClick(activity, sticker, styleItem, new ResourceUtils.DownloadCallback() {
                                                @Override
                                                public void onShow() {
                                                }

                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onFinish(boolean result) {
                                                }

                                                @Override
                                                public void onApply() {
                                                    // Only onApply does anything: it hands this callback
                                                    // to DownloadActionBinder.
                                                    DownloadActionBinder.bindActionListener(this);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onClose() {
                                            // Closing the dialog without a reward rebinds the cell
                                            // to its current state.
                                            notifyItemChanged(position);
                                        }
                                    }, group.getDisplayName(), null, "edit");

                                } else {
                                    TrackerEventLogger.log("Sticker_download", "name", sticker.getGroupId(),
                                            "type", "single", "from", "edit_single");
                                    // This path has no reward gate, so it logs and starts the same
                                    // download right away.
                                    ResourceDownloadManager.getInstance().addListener(sticker, downloadListener);

                                    StickerUnlockParams styleItem = new StickerUnlockParams(stickerImage.getDrawable(),
                                            group.getStoreUrl(), "edit", false);
                                    ResourceUtils.handleEffectClick(activity, sticker, styleItem, new ResourceUtils.DownloadCallback() {
                                        @Override
                                        public void onShow() {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onFinish(boolean result) {
                                        }

                                        @Override
                                        public void onApply() {
                                            DownloadActionBinder.bindActionListener(this);
                                        }
                                    });
                                }
                            });


                        }

                    }
                }
            }
        });
    }

    /**
     * Removes the group-level listener and every per-sticker listener still attached.
     */
    public void release() {
        // Iterates over a copy, because detaching a listener may run its onListenerDetached, which
        // removes it from stickerListeners while the loop is still running.
        ResourceDownloadManager.getInstance().removeListener(stickerListener);
        for (ResourceDownloadManager.DownloadListener l : new ArrayList<>(stickerListeners)) {
            ResourceDownloadManager.getInstance().removeListener(l);
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
