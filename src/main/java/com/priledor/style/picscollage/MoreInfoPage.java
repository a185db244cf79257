/*
 * Sets a MouthWidthFilter on the zoom view whose level follows the intensity slider inherited from
 * BeautyIntensityPage, and commits the rendered bitmap on apply.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;

public class MoreInfoPage extends BeautyIntensityPage {
    private MouthWidthFilter adjustFilter;

    public MoreInfoPage(Activity hostActivity, Bundle savedValues) {
        super(hostActivity, savedValues);
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.more_info_size;
    }

    @Override
    public void startEditing(int flags) {
        super.startEditing(flags);
        adjustFilter = new MouthWidthFilter();
        zoomView.setFilter(adjustFilter);

        // seekBar can be null, in which case only the filter is installed.
        if (seekBar != null) {
            seekBar.setup(0.0f, 0.0f, -100.0f, 100.0f);
        }
        checkFace();
    }

    @Override
    protected void applyEdit() {
        getEditor().applyBitmap(zoomView.getResultBitmap(), false);
        super.applyEdit();
    }

    @Override
    protected void onIntensityChanged(float value) {
        super.onIntensityChanged(value);
        // Each slider change updates the filter level and requests a redraw.
        adjustFilter.setLevel(value);
        zoomView.requestRender();
    }
}
