/*
 * Shows one feature picture inside a frame, centred and scaled to fit, for the uninstall popup's
 * recommendations.
 */
package com.belbera.zodiac.launcher.actionsheet.uninstall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A feature's picture in the uninstall popup's recommendations; tapping it opens the feature. */
public class UninstallPromoteFeatureView extends FrameLayout {

    private final ImageView featureImageView;

    public UninstallPromoteFeatureView(Context context) {
        this(context, null);
    }

    public UninstallPromoteFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        featureImageView = new ImageView(context);
        featureImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The picture keeps its own size inside the frame and sits in the middle whatever size the
        // frame gets.
        addView(featureImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Takes a drawable resource id; each call replaces the picture shown before.
     */
    public void setFeatureImageView(int drawableRes) {
        featureImageView.setImageResource(drawableRes);
    }
}
