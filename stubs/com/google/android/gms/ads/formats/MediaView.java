/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads 17.2.0, which no registry serves): only
 * the members the app calls. Every load is filled with a plain ad (AdView, InterstitialAd,
 * RewardedAd, AdLoader).
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {
    /** The ad's main picture: one plain colour, a quarter of a screen width high at the least. */
    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        setMinimumHeight(context.getResources().getDisplayMetrics().widthPixels / 4);
    }
}
