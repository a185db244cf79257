package com.lantavel.colorcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in a layout for a control this build does not offer: it takes no room and no touches.
 * Code that finds one where the control would be leaves that control out.
 */
public class InoperableView extends View {

    public InoperableView(Context context) {
        this(context, null);
    }

    public InoperableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setEnabled(false);
    }
}
