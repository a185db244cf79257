/*
 * Holds a row's title TextView, found by id once at construction so binding code can set it
 * without searching the view again.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

public class WallpaperViewHolder extends RecyclerView.ViewHolder {
    TextView title;

    public WallpaperViewHolder(View itemView) {
        super(itemView);
        title = (TextView) ViewUtils.findViewById(itemView, R.id.ae7);
    }
}
