/*
 * Static helpers that build a NativeAdLayout and the SDK's media and promo-card views from a
 * Context, making a new instance on each call.
 */
package com.priledor.style.picscollage;

import android.content.Context;

import com.my.target.nativeads.views.MediaAdView;
import com.my.target.nativeads.views.PromoCardRecyclerView;

public class AdViewFactory
{
    public static NativeAdLayout createEngine(Context context)
    {
        return new NativeAdLayout(context);
    }

    public static MediaAdView createMediaAdView(Context context)
    {
        return new MediaAdView(context);
    }

    public static PromoCardRecyclerView createPromoCardRecyclerView(Context context) { return new PromoCardRecyclerView(context); }
}
