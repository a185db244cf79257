/*
 * Base page that places a centered intensity seek bar on the top layer and reports its moves and
 * its release to onIntensityChanged and onIntensityChangeEnd. Both hooks do nothing here, and
 * subclasses override them to apply their effect. Filter toggling flips the zoom view's
 * filter-disabled flag.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lantavel.colorcam.widget.CustomSeekBar;

public abstract class SeekBarEditPage extends EditMenuPage {
    /**
     * Assigned in startEditing and null before it, so subclasses must not read it earlier.
     */
    protected CustomSeekBar seekBar;

    SeekBarEditPage(Activity activity, Bundle data) {
        super(activity, data);
    }

    @Override
    public void startEditing(int fromPageId) {
        super.startEditing(fromPageId);
        final View beautyIntensityLayout = View.inflate(this.context, AppResources2.LayoutRes.layout_beauty_intensity, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, centering the intensity layout.
        params.addRule(13);
        this.getTopLayer().addView(beautyIntensityLayout, params);
        this.seekBar = (CustomSeekBar) beautyIntensityLayout.findViewById(AppResources2.IdRes.seek_bar_beauty);
        this.seekBar.setOnProgressChangedListener(new CustomSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressPercent) {
                // Uses the bar's own getProgress and getMax rather than the callback's progress
                // arguments.
                SeekBarEditPage.this.onIntensityChanged(SeekBarEditPage.this.seekBar.getProgress() / SeekBarEditPage.this.seekBar.getMax());
            }

            @Override
            public void onProgressChangeEnd(int progress, float progressPercent) {
                SeekBarEditPage.this.onIntensityChangeEnd(SeekBarEditPage.this.seekBar.getProgress() / SeekBarEditPage.this.seekBar.getMax());
            }

            @Override
            public void onProgressChangeStart(int progress, float progressPercent) {
            }
        });
    }


    /**
     * Empty hook run on every move; FaceDetectEditPage overrides it to apply the intensity and
     * redraw.
     */
    protected void onIntensityChanged(float intensity) {}


    /**
     * Empty hook run on release; subclasses add end-of-drag checks such as the no-face warning.
     */
    protected void onIntensityChangeEnd(float intensity) {}

    @Override
    public void disableFilter() {
        zoomView.setFilterDisabled(true);
    }

    @Override
    public void enableFilter() {
        zoomView.setFilterDisabled(false);
    }
}
