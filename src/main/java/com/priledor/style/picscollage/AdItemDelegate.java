/*
 * Shows one shared native ad view inside grid cells. Each cell made here is an empty FrameLayout,
 * and binding moves the single ad view into whichever cell is being bound, taking it out of the
 * cell that held it before. setAdView must be called before any bind.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormerio.keyboardutils.nativeads.KCNativeAdView;

import java.util.List;

public class AdItemDelegate extends ItemDelegate<MediaItem> {

    private int viewType;

    private KCNativeAdView adView;

    public AdItemDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected boolean isForViewType(MediaItem item) {
        return item.isAd();
    }

    public void setAdView(KCNativeAdView adView) {
        this.adView = adView;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        FrameLayout viewLayout = new FrameLayout(AppContext.getContext());
        return new RecyclerView.ViewHolder(viewLayout) {};
    }

    @Override
    protected void bindViewHolder(MediaItem item, RecyclerView.ViewHolder holder, List<Object> payloads,
                                  boolean selectionEnabled, boolean multiSelectMode) {
        // A view can have only one parent, and addView throws when the child already has one, so
        // the ad view is detached from its old cell first.
        if (adView.getParent() != holder.itemView) {
            if (adView.getParent() != null) {
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            ((FrameLayout)holder.itemView).addView(adView);
        }
    }

    @Override
    public int getViewType(MediaItem item) {
        return viewType;
    }

}
