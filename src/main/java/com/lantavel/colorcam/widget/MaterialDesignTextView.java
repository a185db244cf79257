/*
 * Text view whose background is a ripple fill built from a colour attribute and a width attribute;
 * this styling is skipped in the layout editor.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.priledor.style.picscollage.AppResources2.StyleableAttrs;
import com.priledor.style.picscollage.ButtonDrawables;
import com.superapps.view.TypefacedTextView;

public class MaterialDesignTextView extends TypefacedTextView {

    public MaterialDesignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning early in edit mode keeps the default background in previews.
        if(isInEditMode()) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.MaterialDesignTextView);
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        float density = metrics.density;
        // When the attributes are missing, the background is blue and the width is 2 dp (density
        // times 2).
        int backgroundColor = a.getColor(StyleableAttrs.MaterialDesignTextView_backgroundColor, Color.BLUE);
        float drawableWidth = a.getDimension(StyleableAttrs.TypefacedTextView_drawable_width, density * 2);
        a.recycle();
        setBackground(ButtonDrawables.createRippleFill(backgroundColor, drawableWidth));
    }
}
