/*
 * Holds the nested RecyclerView and CardView found in a function-group row, so delegates can
 * attach a layout manager and inner adapter to the inner list.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class FuncGroupViewHolder extends RecyclerView.ViewHolder {
    RecyclerView recyclerView;
    CardView cardView;

    FuncGroupViewHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_func_items);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
    }
}
