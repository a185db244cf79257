/*
 * Installs a ThicknessFilter straight on the zoom view, with no face wrapper, and still calls
 * checkFace. Each slider value goes to the filter as the same float and triggers a re-render.
 * applyEdit pushes the rendered result to the editor.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;

public class ThicknessBeautyPanel extends BeautyIntensityPage {
    private ThicknessFilter filter;

    public ThicknessBeautyPanel(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.beauty_level_thickness;
    }

    @Override
    public void startEditing(int width) {
        super.startEditing(width);
        filter = new ThicknessFilter();
        zoomView.setFilter(filter);
        // The seek bar gets the -100 and 100 range arguments only when the parent created one.
        if(seekBar!=null){
            seekBar.setRange(0,0,-100,100);
        }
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
        filter.setIntensity(intensity);
        zoomView.requestRender();
    }
}
