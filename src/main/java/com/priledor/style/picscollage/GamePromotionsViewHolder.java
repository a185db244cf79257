/*
 * Caches the game promotions scroll view of a row. The cast requires the view with that id to be a
 * GamePromotionsScrollView.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.search.theme.GamePromotionsScrollView;

public class GamePromotionsViewHolder extends RecyclerView.ViewHolder {
    public GamePromotionsScrollView scrollView;

    public GamePromotionsViewHolder(View itemView) {
        super(itemView);
        scrollView = (GamePromotionsScrollView) itemView.findViewById(R.id.bgo);
    }
}
