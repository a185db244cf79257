/*
 * Installs a new WhitenFilter built with 0.0 and, on each slider change, sets its whiten level and
 * re-renders. applyEdit pushes the rendered bitmap to the editor before the parent closes the
 * edit.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;

public class WhiteBeautyPanel extends SeekBarEditPage {
    private WhitenFilter filter;

    public WhiteBeautyPanel(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    public void startEditing(int width) {
        super.startEditing(width);
        // A new filter is made each session, so a level from an earlier session does not carry
        // over. onIntensityChanged needs this field set first.
        filter = new WhitenFilter(0.0F);
        zoomView.setFilter(filter);
    }


    @Override
    protected void applyEdit() {
        getEditor().pushBitmap(zoomView.getResultBitmap(),false);
        super.applyEdit();
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.photo_beauty_white;
    }

    @Override
    protected void onIntensityChanged(final float intensity) {
        super.onIntensityChanged(intensity);
        // The raw float is applied on the calling thread. The parent hears of every change through
        // onIntensityChanged.
        filter.setWhitenLevel(intensity);
        zoomView.requestRender();
    }
}
