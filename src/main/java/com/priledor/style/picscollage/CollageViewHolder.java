/*
 * Caches the cover, logo, title, subtitle, description and action icon views of one collage row
 * for the adapter to bind.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

public class CollageViewHolder extends RecyclerView.ViewHolder {

    public ImageView cover;
    public ImageView logo;
    public TextView title;
    public TextView subtitle;
    public TextView description;
    public ImageView actionIcon;

    /**
     * Looks up the views once per holder. Any id missing from the row's layout leaves its field
     * null.
     */
    public CollageViewHolder(View itemView) {
        super(itemView);
        cover = (ImageView) itemView.findViewById(R.id.bgj);
        title = (TextView) itemView.findViewById(R.id.asb);
        subtitle = (TextView) itemView.findViewById(R.id.bgk);
        description = (TextView) itemView.findViewById(R.id.bgl);
        actionIcon = (ImageView) itemView.findViewById(R.id.bgn);
        logo = (ImageView) itemView.findViewById(R.id.bgm);
    }
}
