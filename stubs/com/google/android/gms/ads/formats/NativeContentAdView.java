/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads 17.2.0, which no registry serves): only
 * the members the app calls. Every load is filled with a plain ad (AdView, InterstitialAd,
 * RewardedAd, AdLoader).
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class NativeContentAdView extends FrameLayout {
    private View logoView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setLogoView(View view) {
        logoView = view;
    }

    public void setMediaView(MediaView view) {
    }

    /** Shows the ad's logo in its logo view (an ImageView). */
    public void setNativeAd(NativeAd ad) {
        if (logoView instanceof ImageView) {
            ((ImageView) logoView).setImageDrawable(((NativeContentAd) ad).getLogo().getDrawable());
        }
    }
}
