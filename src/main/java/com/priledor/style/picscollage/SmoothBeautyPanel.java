/*
 * Applies an IntensityFilterGroup straight to the zoom view, with no SenseTimeFaces wrapper and no
 * checkFace call. Slider changes set its intensity and request a render. applyEdit pushes the
 * rendered bitmap to the editor before the parent closes the edit.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

public class SmoothBeautyPanel extends SeekBarEditPage {
    private IntensityFilterGroup filter;

    public SmoothBeautyPanel(Activity activity, Bundle bundle) {
        super(activity,bundle);
    }

    @Override
    public void startEditing(int width) {
        super.startEditing(width);
        // A new filter is made each session, so an intensity from an earlier session does not
        // carry over. onIntensityChanged needs this field set before the first slider change.
        filter = new IntensityFilterGroup();
        zoomView.setFilter(filter);
    }

    @Override
    protected void applyEdit() {
        getEditor().pushBitmap(zoomView.getResultBitmap(),false);
        super.applyEdit();
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.photo_beauty_smooth;
    }

    /**
     * The parent is notified through onIntensityChanged on every change. The float intensity is
     * applied unrounded on AsyncTask's background executor, after a Handler post on the calling
     * thread.
     */
    @Override
    protected void onIntensityChanged(final float intensity){
        super.onIntensityChanged(intensity);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        filter.setIntensity(intensity);
                        zoomView.requestRender();
                    }
                });
            }
        });
    }
}
