/*
 * Installs a new WrinkleFilter straight on the zoom view and calls checkFace. Each slider change
 * sets the filter's intensity as the float it arrives as and re-renders. applyEdit pushes the
 * rendered bitmap to the editor before the parent finishes.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;

public class WrinkleBeautyPanel extends BeautyIntensityPage {
    private WrinkleFilter filter;

    public WrinkleBeautyPanel(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.beauty_level_wrinkle;
    }

    @Override
    public void startEditing(int width) {
        super.startEditing(width);
        filter = new WrinkleFilter();
        zoomView.setFilter(filter);
        checkFace();
    }


    @Override
    protected void applyEdit() {
        getEditor().pushBitmap(zoomView.getResultBitmap(),false);
        super.applyEdit();
    }

    @Override
    protected void onIntensityChanged(float intensity) {
        super.onIntensityChanged(intensity);
        filter.setIntensity(intensity);
        zoomView.requestRender();
    }
}
