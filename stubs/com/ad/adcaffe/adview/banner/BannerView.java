/*
 * Stand-in for the AdCaffe ad SDK (com.ad.adcaffe, which no registry serves): only the members the
 * app calls. It never has an ad: nothing is loaded, so there is nothing to show.
 */
package com.ad.adcaffe.adview.banner;

import android.content.Context;
import android.widget.FrameLayout;

/** AdCaffe's banner view. */
public class BannerView extends FrameLayout {

    /** Banner events: shown, closed, clicked, failed, loaded. */
    public interface S {
        void Y(BannerView view);

        void yU(BannerView view);

        void onClick(BannerView view);

        void S(Exception e);

        void S(BannerView view);
    }

    public BannerView(Context context) {
        super(context);
    }

    /** Shows the loaded banner; none is ever loaded here. */
    public void showAd() {
    }
}
