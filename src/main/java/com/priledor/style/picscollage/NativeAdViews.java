/*
 * Lets a native ad layout expose its root view and the title, description, call-to-action and
 * media views to be filled.
 */
package com.priledor.style.picscollage;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.my.target.nativeads.views.MediaAdView;

public interface NativeAdViews
{
    View getView();

    TextView getTitleTextView();

    TextView getDescriptionTextView();

    Button getCtaButtonView();

    MediaAdView getMediaAdView();
}
