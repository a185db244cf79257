/*
 * Holds the views of one ad list row (icon, title, subtitle, action text and icon, footer,
 * overlay) so a RecyclerView adapter can bind them without searching the layout again on each
 * bind.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

public class AdItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public TextView action;
    public ImageView actionIcon;
    public View footer;
    public View overlay;

    /**
     * Each lookup runs once when the holder is created, and a field stays null if the inflated row
     * has no view with that id.
     */
    public AdItemViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.bh5);
        title = (TextView) itemView.findViewById(R.id.bh7);
        subtitle = (TextView) itemView.findViewById(R.id.bh8);
        actionIcon = (ImageView) itemView.findViewById(R.id.bh6);
        action = (TextView) itemView.findViewById(R.id.bhb);
        footer = itemView.findViewById(R.id.bhc);
        overlay = itemView.findViewById(R.id.bgf);
    }
}
