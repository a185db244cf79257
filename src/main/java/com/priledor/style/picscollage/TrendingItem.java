/*
 * List row of view type 45 that holds a ThemePromotions in trendingWords.
 */
package com.priledor.style.picscollage;

public class TrendingItem implements ListItem {
    public ThemePromotions trendingWords;

    @Override
    public int getViewType() {
        return 45;
    }
}
