/*
 * Stand-in for the maker's com.superapps.view.ClickEffectTypefacedTextView (library not served
 * by any registry): a TextView whose background shows one colour normally and another while
 * pressed.
 */
package com.superapps.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ClickEffectTypefacedTextView extends TextView {

    public ClickEffectTypefacedTextView(Context context) {
        super(context);
    }

    public ClickEffectTypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickEffectTypefacedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Background colours (resource ids): normal and pressed. */
    public void setColors(int normalColorRes, int pressedColorRes) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(getResources().getColor(pressedColorRes, null)));
        background.addState(new int[0], new ColorDrawable(getResources().getColor(normalColorRes, null)));
        setBackground(background);
    }
}
