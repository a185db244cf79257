/*
 * A list cell that shows one collage template's thumbnail as the background of its image view.
 * Touch feedback works like the ratio cell: a press highlights the image, and lifting the finger
 * keeps the highlight only while the bound template is flagged selected. setTemplate must
 * therefore be called before touch events arrive.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentRelativeLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TemplateItemView extends PercentRelativeLayout {

    private CollageTemplate template;
    public final ImageView imageView;

    public TemplateItemView(Context context) {
        super(context);
        View rootView = View.inflate(context, R.layout.item_collage_template, this);
        imageView = (ImageView) rootView.findViewById(R.id.image);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setChildSelected(selected);
    }

    public void setTemplate(CollageTemplate template) {
        this.template = template;
    }


    private void setChildSelected(boolean selected) {
        this.imageView.setSelected(selected);
    }

    public void setImagePath(String thumbPath) {
        // Drawable.createFromPath returns null when the file cannot be decoded, and that null
        // leaves the image blank via setImageDrawable.
        setImageDrawable(Drawable.createFromPath(thumbPath));
    }

    public void setImageDrawable(Drawable d) {
        // A null drawable skips the selector wrap and clears the background.
        if (d != null) {
            d = DrawableUtils.createSelector(d, Color.BLACK, getResources().getColor(R.color.color_accent_primary), Color.BLACK);
        }
        this.imageView.setBackgroundDrawable(d);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setChildSelected(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Keeps the press highlight on the selected template after the finger lifts.
                if (!template.selected) {
                    setChildSelected(false);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

}
