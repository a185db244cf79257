/*
 * Base for face pages built on the seek-bar page: on start it installs a fresh TextureFilter as
 * the view's filter and, if the current step has no face result, runs detection behind a
 * processing overlay. Each slider move calls the subclass's applyIntensity and then re-renders,
 * and release repeats the no-face toast while the stored result counts zero faces. applyEdit
 * passes the filtered image to the editor before the superclass finishes the edit.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lantavel.colorcam.engine.edit.view.EditProcessingLayout;

public abstract class FaceDetectEditPage extends SeekBarEditPage {
    private EditProcessingLayout loadingLayout;
    TextureFilter filterRenderer;

    FaceDetectEditPage(Activity activity, Bundle data) {
        super(activity, data);
    }


    @Override
    public void startEditing(int fromPageId) {
        super.startEditing(fromPageId);

        // filterRenderer is assigned here, so subclasses can rely on it in applyIntensity only
        // after startEditing has run.
        this.filterRenderer = TextureFilter.create(this.context);
        this.zoomView.setFilter(this.filterRenderer);
        if (this.getEditor().getCurrentStep().getDetectResult() == null) {
            showProcessingLayout();
            this.getEditor().detectFace(faceOption -> {
                // Guards against a detection callback that arrives after the page stopped.
                if (isActive()) {
                    hideProcessingLayout();
                    // A null result only hides the overlay; a result with faces triggers a redraw.
                    if (faceOption != null && faceOption.getFaceCount() == 0) {
                        FaceDetectEditPage.this.showNoFaceToast();
                    } else if (faceOption != null) {
                        FaceDetectEditPage.this.zoomView.requestRender();
                    }
                }
            });
        } else if (getEditor().getCurrentStep().getDetectResult().getFaceCount() == 0) {
            showNoFaceToast();
        }
    }


    @Override
    public void stopEditing(int quicklyToPageId) {
        super.stopEditing(quicklyToPageId);
    }

    @Override
    protected void applyEdit() {
        getEditor().applyEdit(zoomView.getFilteredImage(), false);
        super.applyEdit();
    }

    @Override
    protected void onIntensityChanged(float intensity) {
        super.onIntensityChanged(intensity);
        // applyIntensity runs before requestRender so the redraw uses the new value.
        applyIntensity(intensity);
        zoomView.requestRender();
    }


    @Override
    protected void onIntensityChangeEnd(float intensity) {
        super.onIntensityChangeEnd(intensity);
        // Only the stored result is checked here; while detection is still pending nothing is
        // shown.
        if (getEditor().getCurrentStep().getDetectResult() != null && getEditor().getCurrentStep().getDetectResult().getFaceCount() == 0) {
            showNoFaceToast();
        }
    }

    protected abstract void applyIntensity(float intensity);

    private void showProcessingLayout() {
        if (loadingLayout == null) {
            loadingLayout = new EditProcessingLayout(this.context);
            loadingLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            getMiddleLayer().addView(loadingLayout);
        }
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideProcessingLayout() {
        if (loadingLayout != null) {
            // INVISIBLE keeps the overlay attached, so it is reused.
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showNoFaceToast() {
        Toast toast = Toast.makeText(context, AppResources2.StringRes.unable_detect_face, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
