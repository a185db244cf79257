package com.priledor.style.picscollage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Base of a list's look: the item decoration its RecyclerView gets and what is done to each item's
 * holder when it is bound. The base adds no spacing and changes no item; subclasses (e.g.
 * GridSpacingAdapter: rounded corners, two-column spacing) give their own.
 */
public class BaseRecyclerAdapter {
    protected final Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /** A decoration that adds no offsets. */
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
        };
    }

    /** Called for each item as it is bound; the base has nothing to apply. */
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
