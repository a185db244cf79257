/*
 * Maps an integer view type to a new item view: 0 gives ThemeRecommendItemView, 1
 * ThemePreviewItemView, 2 DividerItemView and 3 PlaceholderItemView.
 */
package com.priledor.style.picscollage;

import android.content.Context;

import com.belbera.zodiac.launcher.base.BaseItemView;

public class ItemViewFactory {
    public BaseItemView create(Context context, int type) {
        BaseItemView itemView = null;
        switch (type) {
            case 0: {
                itemView = new ThemeRecommendItemView(context);
            }
            break;
            case 1: {
                itemView = new ThemePreviewItemView(context);
            }
            break;
            case 2: {
                itemView = new DividerItemView(context);
            }
            break;
            case 3: {
                itemView = new PlaceholderItemView(context);
            }
            break;
            // Any other type returns null, so callers must pass only the four handled values.
            default:
                break;
        }
        return itemView;
    }
}
