/*
 * Creates the view for a ThemeStoreAdapter row type: 0 for a group, 1 for a product, 2 for the
 * footer, 3 for a group header, 4 for a campaign; any other number yields null.
 */
package com.priledor.style.picscollage;

import android.content.Context;

import com.belbera.zodiac.launcher.base.BaseItemView;

public class ThemeStoreViewFactory {
    public BaseItemView createView(Context context, int typeFlag) {
        // Null is returned unchanged for unknown numbers, which leaves the caller to deal with it.
        BaseItemView view = null;
        switch (typeFlag) {
            case 1:
                view = new ThemeProductView(
                        context);
                break;
            case 0:
                view = new ThemeGroupView(
                        context);
                break;
            case 2:
                view = new ThemeStoreFooterView(
                        context);
                break;
            case 3:
                view = new ThemeGroupHeaderView(
                        context);
                break;
            case 4:
                view = new CampaignView(
                        context);
                break;
        }
        return view;
    }
}
