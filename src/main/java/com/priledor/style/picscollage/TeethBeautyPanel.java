/*
 * Wraps a new TeethWhitenFilter in SenseTimeFaces over the editor's current bitmap and calls
 * checkFace. Each slider change updates the intensity on the calling thread and re-renders, and
 * applyEdit pushes the rendered result to the editor.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;

public class TeethBeautyPanel extends BeautyIntensityPage {
    private TeethWhitenFilter filter;

    public TeethBeautyPanel(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.beauty_level_teeth;
    }

    @Override
    public void startEditing(int width) {
        super.startEditing(width);
        filter = new TeethWhitenFilter();
        zoomView.setFilter(new SenseTimeFaces(context, getEditor().getCurrentBitmap(), filter));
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
        // The cast to int truncates, so 37.8 becomes 37.
        filter.setIntensity((int)intensity);
        zoomView.requestRender();
    }
}
