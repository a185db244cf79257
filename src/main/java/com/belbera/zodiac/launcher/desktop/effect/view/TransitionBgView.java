/*
 * Abstract RelativeLayout base for transition backgrounds, whose subclasses receive the progress
 * through setProgress; it has no one-argument constructor, so subclasses chain to the two-argument
 * form.
 */
package com.belbera.zodiac.launcher.desktop.effect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Transition background view.
 */
public abstract class TransitionBgView extends RelativeLayout {

    public TransitionBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransitionBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param progress Range from -1 to 1.
     */
    public abstract void setProgress(float progress);
}
