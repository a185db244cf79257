/*
 * Keeps the single title TextView of a section header row for the adapter to set.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.bgp);
    }
}
