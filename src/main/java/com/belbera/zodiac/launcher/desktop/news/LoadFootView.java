/*
 * Abstract RelativeLayout base for footer views, whose one- and two-argument constructors chain
 * down to the three-argument form with null attributes and default style 0.
 */
package com.belbera.zodiac.launcher.desktop.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class LoadFootView extends RelativeLayout{

    public LoadFootView(Context context) {
        this(context, null);
    }

    public LoadFootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
