/*
 * Caches the theme promotions scroll view of a row. The cast requires the view with that id to be
 * a ThemePromotionsScrollView.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.search.theme.ThemePromotionsScrollView;

public class ThemePromotionsViewHolder extends RecyclerView.ViewHolder {
    public ThemePromotionsScrollView scrollView;

    public ThemePromotionsViewHolder(View itemView) {
        super(itemView);
        scrollView = (ThemePromotionsScrollView) itemView.findViewById(R.id.bgs);
    }
}
