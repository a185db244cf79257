/*
 * Shows one theme group as a padded 16sp title and opens its category page on tap. Both the label
 * and the click read the bound item's value as a ThemeIdMap, so binding any other value type fails
 * the cast.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.customize.activity.ThemeCategoryActivity;

/** The title row of a theme store group (the group's id is its name); a tap opens the group's category page. */
public class ThemeGroupView extends BaseItemView {
    private final TextView title;

    public ThemeGroupView(Context context) {
        super(context);
        title = new TextView(context);
        title.setTextSize(16);
        int padding = DisplayUtils.dpToPx(8);
        title.setPadding(padding, padding, padding, padding);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            // Read at tap time, so the intent carries the group bound last; the id goes in as both
            // the category name and its identifier.
            String id = ((ThemeIdMap) item.getValue()).id;
            getContext().startActivity(new Intent(getContext(), ThemeCategoryActivity.class)
                    .putExtra("extra_category_name", id).putExtra("extra_category_identifier", id));
        });
    }

    @Override
    protected void getIndex() {
        // A group read from config without an "Id" entry has a null id here.
        title.setText(((ThemeIdMap) item.getValue()).id);
    }
}
