/*
 * Caches a LinearLayout container and its title TextView, so an adapter can fill the container
 * with child views per row.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

public class LinearViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public TextView title;
    public LinearViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.bgq);
        title = (TextView) itemView.findViewById(R.id.bgr);
    }
}
