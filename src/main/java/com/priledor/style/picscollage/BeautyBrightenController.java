/*
 * Brightening page that installs a new eye filter on each start, feeds slider intensity into its
 * sharpness and saves the filtered preview on apply.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;

public class BeautyBrightenController extends BeautyIntensityPage {

    private SelfBrightEyeFilter beautyFilter;

    public BeautyBrightenController(Activity act, Bundle s) {
        super(act, s);
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.beauty_level_brighten;
    }

    @Override
    public void startEditing(int sliderVal) {
        super.startEditing(sliderVal);
        // Created after super.startEditing, which clears the zoom view's filter.
        beautyFilter = new SelfBrightEyeFilter();
        zoomView.setFilter(beautyFilter);
        checkFace();
    }

    @Override
    protected void applyEdit() {
        // The result is stored before the parent apply step runs.
        getEditor().setResultBitmap(zoomView.getFilteredBitmap(), false);
        super.applyEdit();
    }

    @Override
    protected void onIntensityChanged(float val) {
        super.onIntensityChanged(val);
        beautyFilter.setSharpness(val);
        zoomView.requestRender();
    }
}
