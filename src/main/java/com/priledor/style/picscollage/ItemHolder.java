/*
 * ViewHolder that keeps its view typed both as a View and as a binder of T items, so adapters can
 * call bind without a cast.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemHolder<T, V extends View & ItemHolder.ItemBinder<T>> extends RecyclerView.ViewHolder {
    private V view;

    public interface ItemBinder<T> {
        void bind(T t);
    }

    public ItemHolder(V itemView) {
        super(itemView);
        this.view = itemView;
    }

    public V getView() {
        return this.view;
    }
}
