/*
 * Extends the editor's menu strip with optional tints: after the base class binds a row, this
 * adapter applies selector colour lists to the row's icon and label. The lists key on android's
 * selected state, so the base class's setSelected call picks which colour shows.
 */
package com.priledor.style.picscollage;

import android.content.res.ColorStateList;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The makeup panel's menu (Looks, lipstick, lashes...): the editor's menu strip with the panel's
 * own selected / unselected colours for the icons and the labels.
 */
public class MakeupMenuAdapter extends MenuAdapter {
    private final int layoutRes;
    private ColorStateList iconColors;
    private ColorStateList textColors;

    public MakeupMenuAdapter(float visibleCount, boolean selectable, int layoutRes) {
        super(visibleCount, selectable);
        this.layoutRes = layoutRes;
    }

    /**
     * State lists match their first fitting entry, so the selected state must come first; the
     * empty set then catches every other state.
     */
    private static ColorStateList colors(int selected, int normal) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selected, normal});
    }

    /**
     * Rebinds every row so the new tint takes effect at once.
     */
    public void setIconColors(int selected, int normal) {
        iconColors = colors(selected, normal);
        notifyDataSetChanged();
    }

    public void setTextColors(int selected, int normal) {
        textColors = colors(selected, normal);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        // The base binding runs first and sets the selection state that the tints follow.
        super.onBindViewHolder(holder, position);
        ImageView icon = holder.menuView.findViewById(AppResources2.IdRes.menu_image);
        TextView text = holder.menuView.findViewById(AppResources2.IdRes.menu_text);
        // Until a colour pair is set, a row keeps the base class's look; a missing view is also
        // skipped.
        if (iconColors != null && icon != null) {
            icon.setImageTintList(iconColors);
        }
        if (textColors != null && text != null) {
            text.setTextColor(textColors);
        }
    }
}
