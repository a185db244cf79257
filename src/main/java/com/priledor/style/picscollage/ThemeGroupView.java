package com.priledor.style.picscollage;

import android.content.Context;
import android.widget.TextView;

import com.belbera.zodiac.launcher.base.BaseItemView;

/** The title row of a theme store group (the group's id is its name). */
public class ThemeGroupView extends BaseItemView {
    private final TextView title;

    public ThemeGroupView(Context context) {
        super(context);
        title = new TextView(context);
        title.setTextSize(16);
        int padding = DisplayUtils.dpToPx(8);
        title.setPadding(padding, padding, padding, padding);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void getIndex() {
        title.setText(((ThemeIdMap) item.getValue()).id);
    }
}
