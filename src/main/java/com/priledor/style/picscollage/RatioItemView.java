/*
 * A list cell that shows one collage ratio as an icon and a label. Both the view's own selected
 * state and a touch in progress highlight the icon and the label together. The bound ratio's
 * selected flag decides whether the highlight stays after the finger lifts. setRatio must be
 * called before any touch reaches the view, because onTouchEvent reads the bound ratio.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentRelativeLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RatioItemView extends PercentRelativeLayout {

    private final ImageView icon;
    private final TextView label;
    /**
     * Set by setRatio and read on each finger lift or cancel.
     */
    private CollageRatio ratio;


    public RatioItemView(Context context) {
        super(context);
        View rootView = View.inflate(context, R.layout.item_collage_ratio, this);
        icon = (ImageView) rootView.findViewById(R.id.image);
        label = (TextView) rootView.findViewById(R.id.text);
        int highlightColor = context.getResources().getColor(R.color.color_accent_primary);
        // A ColorStateList uses the first row whose states all match. Any of the five listed
        // states therefore gives the accent color, and the empty last row supplies the black
        // default.
        label.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_activated},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{},
        }, new int[]{
                highlightColor,
                highlightColor,
                highlightColor,
                highlightColor,
                highlightColor,
                Color.BLACK,
        }));
    }


    public void setRatio(CollageRatio ratio) {
        this.ratio = ratio;
        label.setText(this.ratio.name);
        // The icon is rebuilt on each bind from the ratio's icon resource and two colors: black
        // and the selected-icon color.
        Drawable drawable = DrawableUtils.createSelector(
                this.ratio.iconRes,
                getResources().getColor(android.R.color.black),
                getResources().getColor(R.color.adjust_icon_selected));
        icon.setImageDrawable(drawable);
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setChildSelected(selected);
    }


    /**
     * Only the children change and the layout's own selected state is left untouched, which lets
     * touch feedback differ from the real selection.
     */
    private void setChildSelected(boolean selected) {
        this.icon.setSelected(selected);
        this.label.setSelected(selected);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setChildSelected(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Keeps the highlight when the bound ratio is the selected one, so lifting the
                // finger on the current choice does not unmark it.
                if (!ratio.selected) {
                    setChildSelected(false);
                }
                break;
        }
        // Passing the event on keeps the normal press and click handling.
        return super.onTouchEvent(event);
    }

}
