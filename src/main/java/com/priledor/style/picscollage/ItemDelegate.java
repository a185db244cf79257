package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * One kind of row of a list adapter that mixes several kinds (AdapterDelegateManager): it says
 * which items it shows, makes their view holders and binds them.
 * <p>
 * Delegates name the same step in more than one way; each group of names below is one step,
 * and a delegate overrides one name of it: the first name calls the next, down to the default.
 * <ul>
 * <li>isForViewType / isForItem / accepts: whether the item is this delegate's (default: no);</li>
 * <li>onCreateViewHolder / createViewHolder: a new view holder;</li>
 * <li>onBindViewHolder / bindViewHolder: shows the item, with the adapter's two flags;</li>
 * <li>getItemViewType / getViewType: the item's kind inside this delegate (default 0);</li>
 * <li>onViewAttachedToWindow / onViewAttached.</li>
 * </ul>
 */
public abstract class ItemDelegate<T> {

    protected boolean isForViewType(T item) {
        return isForItem(item);
    }

    protected boolean isForItem(T item) {
        return accepts(item);
    }

    protected boolean accepts(T item) {
        return false;
    }

    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        throw new UnsupportedOperationException(getClass().getName() + " makes no view holder");
    }

    protected void onBindViewHolder(T item, RecyclerView.ViewHolder holder, List<Object> payloads,
                                    boolean firstFlag, boolean secondFlag) {
        bindViewHolder(item, holder, payloads, firstFlag, secondFlag);
    }

    protected void bindViewHolder(T item, RecyclerView.ViewHolder holder, List<Object> payloads,
                                  boolean firstFlag, boolean secondFlag) {
    }

    public int getItemViewType(T item) {
        return getViewType(item);
    }

    public int getViewType(T item) {
        return 0;
    }

    protected void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        onViewAttached(holder);
    }

    protected void onViewAttached(RecyclerView.ViewHolder holder) {
    }

    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    protected void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    protected boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return false;
    }
}
