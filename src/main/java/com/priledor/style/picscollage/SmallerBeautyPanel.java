/*
 * Drives a PointWarpFilter from the intensity slider. startEditing creates the filter, wraps it in
 * a SenseTimeFaces filter built from the editor's current bitmap, installs that on the zoom view
 * and then calls checkFace. Each slider change sets the filter's strength and re-renders.
 * applyEdit pushes the rendered bitmap to the editor before the parent finishes.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

public class SmallerBeautyPanel extends BeautyIntensityPage {
    private PointWarpFilter filter;

    public SmallerBeautyPanel(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.beauty_level_smaller;
    }

    @Override
    public void startEditing(int width) {
        super.startEditing(width);
        // The filter must exist before any slider change reaches onIntensityChanged, which uses
        // it.
        filter = new PointWarpFilter();
        zoomView.setFilter(new SenseTimeFaces(context, getEditor().getCurrentBitmap(), filter));
        checkFace();
    }


    @Override
    protected void applyEdit() {
        getEditor().pushBitmap(zoomView.getResultBitmap(),false);
        super.applyEdit();
    }

    @Override
    protected void onIntensityChanged(final float intensity) {
        super.onIntensityChanged(intensity);
        new Handler().post(() -> AsyncTask.execute(() -> {
            // The strength is cast to int, which truncates toward zero, so 42.9 becomes 42.
            filter.setStrength((int) intensity);
            zoomView.requestRender();
        }));
    }
}
