/*
 * Installs a WidthFilter straight on the zoom view, with no face wrapper, and calls checkFace.
 * Each slider change passes its float value to the filter and re-renders, and applyEdit pushes the
 * rendered result to the editor.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;

public class WidthBeautyPanel extends BeautyIntensityPage {
    private WidthFilter filter;

    public WidthBeautyPanel(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.beauty_level_width;
    }

    @Override
    public void startEditing(int width) {
        super.startEditing(width);
        filter = new WidthFilter();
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
