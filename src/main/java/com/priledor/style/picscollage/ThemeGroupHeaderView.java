package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.belbera.zodiac.launcher.base.BaseItemView;

/** The gap above a group of the theme lists (a header row carries no data). */
public class ThemeGroupHeaderView extends BaseItemView {

    public ThemeGroupHeaderView(Context context) {
        super(context);
        View gap = new View(context);
        addView(gap, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(12)));
    }

    @Override
    protected void getIndex() {
    }
}
