/*
 * Generic RecyclerView adapter whose row views bind their own data. A subclass supplies only the
 * item view, each view is wrapped in an ItemHolder, and binding hands the item at that position to
 * the view's bind method. The list can be swapped whole or changed one slot at a time, each with
 * the matching change notice.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T, V extends View & ItemHolder.ItemBinder<T>> extends RecyclerView.Adapter {
    protected List<T> items = new ArrayList<T>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders come from createHolder, so this cast holds for every holder this adapter
        // creates.
        bindItem((ItemHolder<T, V>) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public final ItemHolder<T, V> createHolder(ViewGroup parent, int viewType) {
        V view = createItemView(parent, viewType);
        return new ItemHolder<T, V>(view);
    }

    protected abstract V createItemView(ViewGroup parent, int viewType);

    public void bindItem(ItemHolder<T, V> holder, int position) {
        V view = holder.getView();
        T item = getItem(position);
        view.bind(item);
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Ids are positions, so they shift when items are inserted and do not identify items.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Stores the caller's list itself, not a copy. Later edits by the caller reach the view only
     * after a notify call.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void replaceItem(int position, T item) {
        this.items.set(position, item);
        notifyItemChanged(position);
    }

    public void insertItem(int position, T item) {
        this.items.add(position, item);
        notifyItemInserted(position);
    }
}
