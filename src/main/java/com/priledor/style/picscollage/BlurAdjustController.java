/*
 * Blur tool with three modes, chosen by tapping the off, radial or linear containers. A tap
 * recolours the choice and sends mode number 0, 1 or 2 to the blur cover view. The cover view
 * reports when it hides or shows. On hide, the current mode becomes a newly built radial or linear
 * filter whose parameters come from the cover checked against the image's displayed rect. On show,
 * the filter is removed so the image appears unfiltered. Applying saves the zoom view's filtered
 * bitmap as the result.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavel.colorcam.widget.BlurCoverView;

public class BlurAdjustController extends EditMenuPage implements BlurCoverView.BlurEffectListener {

    /**
     * Accent colour, read at start, used for the selected mode's label and icon; the other modes
     * are drawn in black.
     */
    private int selectedColor;
    private BlurCoverView blurCoverView;
    private TextView offButton;
    private ImageView offIcon;
    private TextView radialButton;
    private ImageView radialIcon;
    private TextView linearButton;
    private ImageView linearIcon;
    private LinearLayout offContainer;
    private LinearLayout radialContainer;
    private LinearLayout linearContainer;
    /**
     * Each of these is replaced by a new instance inside onBlurCoverHide before it is used.
     */
    private RadialBlurFilter radialFilter = new RadialBlurFilter();
    private LinearBlurFilter linearFilter = new LinearBlurFilter();

    public BlurAdjustController(Activity act, Bundle s) {
        super(act, s);
    }

    @Override
    public void startEditing(int sliderVal) {
        super.startEditing(sliderVal);

        zoomView.setZoomEnable(false);
        selectedColor = ContextCompat.getColor(context, AppResources2.ColorRes.colorAccent);

        View.OnClickListener modeClick = v -> onModeClicked(v);
        View c = View.inflate(context, AppResources2.LayoutRes.layout_adjust_blur, null);

        offContainer = (LinearLayout) c.findViewById(AppResources2.IdRes.blur_off_container);
        offContainer.setOnClickListener(modeClick);
        offButton = (TextView) c.findViewById(AppResources2.IdRes.blur_button_off);
        offIcon = (ImageView) c.findViewById(AppResources2.IdRes.blur_image_off);

        radialContainer = (LinearLayout) c.findViewById(AppResources2.IdRes.blur_radial_container);
        radialContainer.setOnClickListener(modeClick);
        radialButton = (TextView) c.findViewById(AppResources2.IdRes.blur_button_radial);
        radialIcon = (ImageView) c.findViewById(AppResources2.IdRes.blur_image_radial);

        linearContainer = (LinearLayout) c.findViewById(AppResources2.IdRes.blur_linear_container);
        linearContainer.setOnClickListener(modeClick);
        linearButton = (TextView) c.findViewById(AppResources2.IdRes.blur_button_linear);
        linearIcon = (ImageView) c.findViewById(AppResources2.IdRes.blur_image_linear);

        // Mode 0 is highlighted at start; no mode is sent to the cover view here.
        updateModeColors(0);
        getTopLayer().addView(c);

        blurCoverView = new BlurCoverView(context);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        blurCoverView.setApplyBlurEffectListener(this);

        getMiddleLayer().addView(blurCoverView, lp);

    }

    @Override
    protected void applyEdit() {
        getEditor().setResultBitmap(zoomView.getFilteredBitmap(), false);
        super.applyEdit();
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.photo_adjust_blur;
    }

    @Override
    public void onBlurCoverHide() {
        // Mode 0 clears the filter, and modes 1 and 2 are rebuilt from the current display rect,
        // so a zoom or pan change between hides is picked up. Any other mode leaves the installed
        // filter in place.
        if (blurCoverView.getCurrentMode() == 0) {
            zoomView.setFilter(null);
        } else if (blurCoverView.getCurrentMode() == 2) {
            RectF visibleRect = new RectF();
            zoomView.getDisplayRect(visibleRect);
            linearFilter = new LinearBlurFilter();
            linearFilter.setParams(blurCoverView.getLinearBlurParams(visibleRect));

            zoomView.setFilter(linearFilter);
        } else if (blurCoverView.getCurrentMode() == 1) {
            RectF visibleRect = new RectF();
            zoomView.getDisplayRect(visibleRect);
            radialFilter = new RadialBlurFilter();
            radialFilter.setParams(blurCoverView.getRadialBlurParams(visibleRect));

            zoomView.setFilter(radialFilter);
        }
    }

    @Override
    public void onBlurCoverShow() {
        // While the cover is visible the preview runs unfiltered, and the filter returns on the
        // next hide.
        zoomView.setFilter(null);
    }

    /**
     * Compares by identity against the three containers; a click from any other view does nothing.
     */
    private void onModeClicked(View clickedView) {
        if (clickedView == offContainer) {
            updateModeColors(0);
            blurCoverView.setCurrentMode(0);
        } else if (clickedView == radialContainer) {
            updateModeColors(1);
            blurCoverView.setCurrentMode(1);
        } else if (clickedView == linearContainer) {
            updateModeColors(2);
            blurCoverView.setCurrentMode(2);
        }
    }

    /**
     * Any number other than 0, 1 or 2 leaves every colour unchanged.
     */
    private void updateModeColors(int modeNum) {
        switch (modeNum) {
            case 0:
                offButton.setTextColor(selectedColor);
                DrawableCompat.setTint(offIcon.getDrawable(), selectedColor);
                radialButton.setTextColor(Color.BLACK);
                DrawableCompat.setTint(radialIcon.getDrawable(), Color.BLACK);
                linearButton.setTextColor(Color.BLACK);
                DrawableCompat.setTint(linearIcon.getDrawable(), Color.BLACK);
                break;
            case 1:
                offButton.setTextColor(Color.BLACK);
                DrawableCompat.setTint(offIcon.getDrawable(), Color.BLACK);
                radialButton.setTextColor(selectedColor);
                DrawableCompat.setTint(radialIcon.getDrawable(), selectedColor);
                linearButton.setTextColor(Color.BLACK);
                DrawableCompat.setTint(linearIcon.getDrawable(), Color.BLACK);
                break;
            case 2:
                offButton.setTextColor(Color.BLACK);
                DrawableCompat.setTint(offIcon.getDrawable(), Color.BLACK);
                radialButton.setTextColor(Color.BLACK);
                DrawableCompat.setTint(radialIcon.getDrawable(), Color.BLACK);
                linearButton.setTextColor(selectedColor);
                DrawableCompat.setTint(linearIcon.getDrawable(), selectedColor);
                break;
        }
    }

    @Override
    public void disableFilter() {
        // Toggles the zoom view's disabled flag and leaves the installed filter object in place.
        zoomView.setFilterDisabled(true);
    }

    @Override
    public void enableFilter() {
        zoomView.setFilterDisabled(false);
    }

}
