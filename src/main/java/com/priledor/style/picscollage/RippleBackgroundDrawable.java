package com.priledor.style.picscollage;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;

/**
 * MaterialButtonHelper's API 21+ button background: a ripple of the given color over the inset
 * fill-and-stroke content (layer 0), bounded by the mask shape.
 */
@TargetApi(21)
public class RippleBackgroundDrawable extends RippleDrawable {

    public RippleBackgroundDrawable(ColorStateList color, InsetDrawable content, Drawable mask) {
        super(color, content, mask);
    }
}
