/*
 * A LinearLayout that adds no behaviour; the two-argument constructor used for XML inflation
 * passes a default style attribute of 0 to the three-argument one.
 */
package com.lantavel.colorcam.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FunctionFragItemView extends LinearLayout {
    public FunctionFragItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionFragItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
