/*
 * Caches the icon and text label of a simple icon-plus-text row. The label shares its id with the
 * collage row title.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

public class IconTextViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView label;

    public IconTextViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.awk);
        label = (TextView) itemView.findViewById(R.id.asb);
    }
}
