package com.lantavel.colorcam.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * An image button whose icon is recolored through setColorFilter, e.g. by a toolbar that fades
 * between a light and a dark look.
 */
public class TintableImageButton extends AppCompatImageButton {
    public TintableImageButton(Context context) {
        super(context);
    }

    public TintableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
