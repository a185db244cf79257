/*
 * Stacks a full-size rectangle view and a light view inside the transition background and forwards
 * each progress value to both, so their opacities rise and fall together. The light view is added
 * second, so it draws above the rectangle, and it is inset by the side and top margins from
 * resources.
 */
package com.belbera.zodiac.launcher.desktop.effect.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.belbera.zodiac.launcher.R;

/**
 * Rectangle and light sweep background view
 */
public class RectangleAndLightBgView extends TransitionBgView {

    private RectangleView rectangleView;
    private LightView lightView;

    public RectangleAndLightBgView(Context context) {
        this(context, null);
    }

    public RectangleAndLightBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectangleAndLightBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rectangleView = new RectangleView(context);
        rectangleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        lightView = new LightView(context);
        Resources resources = context.getResources();
        int topMargin = resources.getDimensionPixelOffset(R.dimen.a2r);
        int sideMargin = resources.getDimensionPixelOffset(R.dimen.a2q);
        // Width matches the parent minus both side margins, so the light's own width, and with it
        // the distance its bounds shift, is the inset span.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = sideMargin;
        layoutParams.leftMargin = sideMargin;
        layoutParams.topMargin = topMargin;
        lightView.setLayoutParams(layoutParams);

        addView(rectangleView);
        addView(lightView);
    }

    @Override
    public void setProgress(float progress) {
        rectangleView.setProgress(progress);
        lightView.setProgress(progress);
    }
}
