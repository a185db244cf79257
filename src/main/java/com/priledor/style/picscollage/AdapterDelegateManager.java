package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a mixed list adapter through its ItemDelegates: an item's view type is the index of the
 * first delegate (in the order they were added) that takes it; holders of that type are made and
 * bound by that delegate. getDelegateViewType is the delegate's own kind for the item (the grids
 * use it as the span size).
 */
public class AdapterDelegateManager<T> {

    private final List<ItemDelegate<T>> delegates = new ArrayList<>();

    public AdapterDelegateManager<T> addDelegate(ItemDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public int getItemViewType(T item) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No delegate for item " + item);
    }

    public int getDelegateViewType(T item) {
        return delegates.get(getItemViewType(item)).getItemViewType(item);
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return delegate(viewType).onCreateViewHolder(parent);
    }

    public void bindViewHolder(T item, RecyclerView.ViewHolder holder, List<Object> payloads,
                               boolean firstFlag, boolean secondFlag) {
        delegate(holder.getItemViewType()).onBindViewHolder(item, holder, payloads, firstFlag, secondFlag);
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ItemDelegate<T> delegate = delegateOrNull(holder.getItemViewType());
        if (delegate != null) {
            delegate.onViewAttachedToWindow(holder);
        }
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ItemDelegate<T> delegate = delegateOrNull(holder.getItemViewType());
        if (delegate != null) {
            delegate.onViewDetachedFromWindow(holder);
        }
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ItemDelegate<T> delegate = delegateOrNull(holder.getItemViewType());
        if (delegate != null) {
            delegate.onViewRecycled(holder);
        }
    }

    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        ItemDelegate<T> delegate = delegateOrNull(holder.getItemViewType());
        return delegate != null && delegate.onFailedToRecycleView(holder);
    }

    private ItemDelegate<T> delegate(int viewType) {
        ItemDelegate<T> delegate = delegateOrNull(viewType);
        if (delegate == null) {
            throw new IllegalArgumentException("No delegate for view type " + viewType);
        }
        return delegate;
    }

    private ItemDelegate<T> delegateOrNull(int viewType) {
        return viewType >= 0 && viewType < delegates.size() ? delegates.get(viewType) : null;
    }
}
