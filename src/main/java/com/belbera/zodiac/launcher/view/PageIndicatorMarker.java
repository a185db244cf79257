package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One dot of a PageIndicator: a normal and an active image on top of each other; the active one
 * fades in when its page is the current one.
 */
public class PageIndicatorMarker extends FrameLayout {

    private static final int MARKER_FADE_DURATION = 175;

    private final ImageView normalMarker;
    private final ImageView activeMarker;

    public PageIndicatorMarker(Context context) {
        this(context, null);
    }

    public PageIndicatorMarker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorMarker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        normalMarker = new ImageView(context);
        activeMarker = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(normalMarker, lp);
        addView(activeMarker, new LayoutParams(lp));
        activeMarker.setAlpha(0f);
    }

    public void setMarkerDrawables(int normalId, int activeId) {
        normalMarker.setImageResource(normalId);
        activeMarker.setImageResource(activeId);
    }

    /** Shows the active dot; immediate skips the fade. */
    public void activate(boolean immediate) {
        fade(1f, 0f, immediate);
    }

    /** Shows the normal dot; immediate skips the fade. */
    public void deactivate(boolean immediate) {
        fade(0f, 1f, immediate);
    }

    private void fade(float activeAlpha, float normalAlpha, boolean immediate) {
        activeMarker.animate().cancel();
        normalMarker.animate().cancel();
        if (immediate) {
            activeMarker.setAlpha(activeAlpha);
            normalMarker.setAlpha(normalAlpha);
        } else {
            activeMarker.animate().alpha(activeAlpha).setDuration(MARKER_FADE_DURATION).start();
            normalMarker.animate().alpha(normalAlpha).setDuration(MARKER_FADE_DURATION).start();
        }
    }
}
