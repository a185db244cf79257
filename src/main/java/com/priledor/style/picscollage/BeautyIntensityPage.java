/*
 * Base for face beauty pages: on start it places a centered seek-bar layout on the top layer,
 * forwarding moves to onIntensityChanged and release to onIntensityChangeEnd, each given the raw
 * progress as a float. checkFace runs face detection only when the current step has no result yet,
 * showing a processing overlay meanwhile, and afterwards either warns that no face was found or
 * re-renders. onIntensityChanged does nothing here, so subclasses override it to apply their
 * effect.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lantavel.colorcam.engine.edit.view.EditProcessingLayout;
import com.lantavel.colorcam.widget.CustomSeekBar;

public abstract class BeautyIntensityPage extends EditMenuPage {
    private EditProcessingLayout loadingLayout;
    protected CustomSeekBar seekBar;

    public BeautyIntensityPage(Activity activity, Bundle data) {
        super(activity, data);
    }

    @Override
    public void startEditing(int fromPageId) {
        super.startEditing(fromPageId);

        final View beautyIntensityLayout = View.inflate(context, AppResources2.LayoutRes.layout_beauty_intensity, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT.
        params.addRule(13);
        getTopLayer().addView(beautyIntensityLayout, params);

        seekBar = (CustomSeekBar) beautyIntensityLayout.findViewById(AppResources2.IdRes.seek_bar_beauty);
        seekBar.setOnProgressChangedListener(new CustomSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressPercent) {
                // Reads getProgress() rather than the callback's arguments and passes the raw
                // progress, not a fraction of the maximum.
                onIntensityChanged(seekBar.getProgress());
            }

            @Override
            public void onProgressChangeStart(int progress, float progressPercent) {
            }

            @Override
            public void onProgressChangeEnd(int progress, float progressPercent) {
                onIntensityChangeEnd(seekBar.getProgress());
            }
        });
    }

    /**
     * A result already stored on the current step skips detection; a zero face count from either
     * path ends in the no-face toast.
     */
    public void checkFace() {
        if (getEditor().getCurrentStep().getDetectResult() == null) {
            showProcessingLayout();
            getEditor().detectFace(faceOption -> {
                // The callback can arrive after the page stopped, and isActive keeps it from
                // touching the views then.
                if (isActive()) {
                    hideProcessingLayout();
                    // A null result only hides the overlay, with no toast and no render.
                    if (faceOption != null && faceOption.getFaceCount() == 0) {
                        showNoFaceToast();
                    } else if (faceOption != null) {
                        zoomView.requestRender();
                    }
                }
            });
        } else if (getEditor().getCurrentStep().getDetectResult().getFaceCount() == 0) {
            showNoFaceToast();
        }
    }


    private void showProcessingLayout() {
        // The overlay is created lazily on first use and added to the middle layer once.
        if (loadingLayout == null) {
            loadingLayout = new EditProcessingLayout(context);
            loadingLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            getMiddleLayer().addView(loadingLayout);
        }
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideProcessingLayout() {
        if (loadingLayout != null) {
            // INVISIBLE keeps the overlay attached, so showProcessingLayout reuses it.
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showNoFaceToast() {
        Toast toast = Toast.makeText(context, AppResources2.StringRes.unable_detect_face, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    protected void onIntensityChanged(float intensity) {
    }

    /**
     * Repeats the warning on each release while the stored result counts zero faces, so dragging
     * on a faceless photo always ends with the toast.
     */
    protected void onIntensityChangeEnd(float intensity) {
        if (getEditor().getCurrentStep().getDetectResult() != null && getEditor().getCurrentStep().getDetectResult().getFaceCount() == 0) {
            showNoFaceToast();
        }
    }

    @Override
    public void disableFilter() {
        zoomView.setFilterDisabled(true);
    }

    @Override
    public void enableFilter() {
        zoomView.setFilterDisabled(false);
    }


}
