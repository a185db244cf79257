/*
 * Caches a photo row's icon, container view, title, subtitle and badge image. The icon reuses the
 * same id as in the icon-text row.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public View container;

    public TextView title;
    public TextView subtitle;
    public ImageView badge;

    /**
     * Looks up each view once. Fields for ids missing from the layout stay null.
     */
    public PhotoViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.awk);
        container = itemView.findViewById(R.id.bgf);
        title = (TextView) itemView.findViewById(R.id.a2s);
        subtitle = (TextView) itemView.findViewById(R.id.bgh);
        badge = (ImageView) itemView.findViewById(R.id.bgi);
    }
}
