package com.belbera.zodiac.launcher.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.priledor.style.picscollage.ShineOverlayAnimator;

/**
 * A transparent view that an overlay animator draws on (the shine sweep over a wallpaper preview);
 * while cleared it draws nothing.
 */
public class DrawView extends View {
    private ShineOverlayAnimator drawer;
    private boolean clear;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawer(ShineOverlayAnimator drawer) {
        this.drawer = drawer;
        invalidate();
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!clear && drawer != null) {
            drawer.draw(canvas);
        }
    }
}
