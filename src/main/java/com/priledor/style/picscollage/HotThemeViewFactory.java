/*
 * Maps a HotThemeAdapter view-type number to a new item view: 0 for a theme entry, 1 for the
 * footer, 3 for a group header, 4 for the carousel; any other number returns null.
 */
package com.priledor.style.picscollage;

import android.content.Context;

import com.belbera.zodiac.launcher.base.BaseItemView;

public class HotThemeViewFactory {
    public BaseItemView createView(Context context, int typeFlag) {
        // The view stays null for unknown numbers, so callers get null back rather than an
        // exception.
        BaseItemView view = null;
        switch (typeFlag) {
            case 1:
                view = new ThemeFooterItemView(
                        context);
                break;
            case 0:
                view = new ThemeListItemView(
                        context);
                break;
            case 3:
                view = new ThemeGroupHeaderView(
                        context);
                break;
            case 4:
                view = new CarouselItemView(
                        context);
                break;
        }
        return view;
    }
}
