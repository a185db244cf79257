/*
 * Keeps the FrameLayout of a row so that content can be placed into it, with the lookup done
 * through ViewUtils.findView.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;

public class FrameViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout container;

    public FrameViewHolder(View itemView) {
        super(itemView);
        container = (FrameLayout) ViewUtils.findView(itemView, R.id.bgg);
    }
}
