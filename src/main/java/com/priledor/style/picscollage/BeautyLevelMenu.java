/*
 * Previews a beauty filter over the editor's current bitmap and lets a slider set its level.
 * startEditing creates a fresh BeautyFilter, wraps it in a SenseTimeFaces renderer on zoomView and
 * sets the seek bar range. Each slider change updates the filter level and re-renders, and
 * applyEdit pushes the captured render before the base class finishes.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;

public class BeautyLevelMenu extends BeautyIntensityPage {

    private BeautyFilter filter;

    public BeautyLevelMenu(Activity activity, Bundle animated) {
        super(activity, animated);
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.beauty_level_narrow;
    }

    @Override
    public void startEditing(int viewId) {
        super.startEditing(viewId);
        filter = new BeautyFilter();
        zoomView.setFilter(new SenseTimeFaces(context, getEditor().getCurrentBitmap(), filter));
        if (seekBar != null) {
            seekBar.setRange(0.0f, 0.0f, -100.0f, 100.0f);
        }
        checkFace();
    }

    @Override
    protected void applyEdit() {
        getEditor().pushBitmap(zoomView.captureBitmap(), false);
        super.applyEdit();
    }

    @Override
    protected void onIntensityChanged(float intensity) {
        super.onIntensityChanged(intensity);
        // The cast truncates toward zero, so 37.9 gives level 37 and -37.9 gives -37.
        filter.setLevel((int) intensity);
        zoomView.requestRender();
    }
}
