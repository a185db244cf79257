/*
 * Stretches a user-chosen horizontal band of the image. A VerticalAdjustView in the middle layer
 * picks the band, and a seek bar in the top layer sets TallerFilter's intensity. Moving the band
 * captures the current result into savedBitmap, shows it as the new base and resets the slider, so
 * each stretch builds on the last one. Band edges and the handle are recomputed from the displayed
 * height after each slider change, and applyEdit pushes the result to the editor.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.widget.CustomSeekBar;

public class TallerPanel extends EditMenuPage implements CustomSeekBar
        .OnProgressChangedListener, VerticalAdjustView.OnAdjustListener {
    private CustomSeekBar seekBar;
    private VerticalAdjustView adjustArea;
    private Bitmap savedBitmap;

    private TallerFilter tallerFilter = new TallerFilter();

    public TallerPanel(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    public void startEditing(int width) {
        super.startEditing(width);

        // Kept so that enableFilter can restore the preview base after disableFilter has shown the
        // editor's bitmap.
        savedBitmap = getEditor().getCurrentBitmap();
        // getDisplayHeight assumes the image fills the view width unzoomed, so zooming is turned
        // off.
        zoomView.setZoomEnable(false);

        View topToolbar = View.inflate(context, AppResources2.LayoutRes
                        .layout_beauty_taller_toobar, null);
        seekBar = (CustomSeekBar) topToolbar.findViewById(AppResources2.IdRes.seek_bar);
        seekBar.setOnProgressChangedListener(this);
        getTopLayer().addView(topToolbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adjustArea = new VerticalAdjustView(context);
        adjustArea.setAdjustAreaText(context.getResources().getString(AppResources2.StringRes
                .taller_adjust_area));
        adjustArea.setOnAdjustListener(this);

        getMiddleLayer().addView(adjustArea, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        updateAdjustEdges();
        updateAdjustHandle();
    }


    @Override
    protected void applyEdit() {
        getEditor().pushBitmap(zoomView.getResultBitmap(),true);
        super.applyEdit();
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.photo_beauty_taller;
    }

    @Override
    public void onAdjust(int top, int height) {
        seekBar.reset();
        float displayHeight = getDisplayHeight();
        // The result so far is captured before the intensity resets to 0, so the next stretch
        // starts from it.
        savedBitmap = zoomView.getResultBitmap();
        tallerFilter.setRange(top / displayHeight, (top + height) / displayHeight);
        tallerFilter.setIntensity(0);
        editViewHandler.setBaseBitmap(savedBitmap);
    }

    @Override
    public void onProgressChanged(int id, float progress) {
        // Progress is divided by 100, so a progress of 50 gives an intensity of 0.5.
        tallerFilter.setIntensity(progress / 100);
        zoomView.setFilter(tallerFilter);
        updateAdjustEdges();
        updateAdjustHandle();
    }

    @Override
    public void onProgressChangeStart(int id, float progress) {

    }

    @Override
    public void onProgressChangeEnd(int id, float progress) {

    }

    // Height of the image as currently displayed in the view.
    private float getDisplayHeight() {
        // The image fills the view width, so its displayed height is the stretched height scaled
        // by viewWidth / imageWidth, capped at the view height. For example, a 1000x1500 image
        // with aspect ratio 1.2 in a 1080 px wide view gives 1800 / 1000 * 1080 = 1944, which a
        // 1600 px tall view caps to 1600.
        float imageWidth = zoomView.getImageWidth();
        float stretchedHeight = zoomView.getImageHeight() * tallerFilter.getAspectRatio();
        float viewWidth = zoomView.getWidth();
        return Math.min(zoomView.getHeight(), stretchedHeight / imageWidth * viewWidth);
    }

    private void updateAdjustEdges() {
        float viewHeight = zoomView.getHeight();
        float displayHeight = getDisplayHeight();
        // The image is centred vertically, so each edge sits half the spare height from the view's
        // edge. A 1600 px view with a 1200 px display gives edges at 200 and 1400.
        adjustArea.setEdgeTop((int) ((viewHeight - displayHeight) / 2));
        adjustArea.setEdgeBottom((int) ((viewHeight + displayHeight) / 2));
    }

    private void updateAdjustHandle() {
        float viewHeight = zoomView.getHeight();
        float displayHeight = getDisplayHeight();
        float offset = (viewHeight - displayHeight) / 2;
        // The filter's range fractions go back to view pixels from the top edge. With offset 200,
        // display 1200 and range (0.3, 0.5), the handle spans 560 to 800.
        adjustArea.setAreaPosition(offset + displayHeight * tallerFilter.getPosition()
                .first, offset + displayHeight * tallerFilter.getPosition().second);
    }

    @Override
    public void disableFilter() {
        zoomView.setFilterDisabled(true);
        editViewHandler.setBaseBitmap(getEditor().getCurrentBitmap());
        adjustArea.setVisibility(View.INVISIBLE);
    }

    @Override
    public void enableFilter() {
        zoomView.setFilterDisabled(false);
        editViewHandler.setBaseBitmap(savedBitmap);
        adjustArea.setVisibility(View.VISIBLE);
    }
}
