/*
 * Wraps a loaded MoPubView as a banner ad. The view itself is returned as the ad's view, and only
 * click events from its listener are forwarded to the base class. Release runs the base release
 * first, then on the main handler detaches the listener and destroys the view.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MopubBannerAdWrapper extends BannerAdBase {

    private MoPubView bannerView;

    public MopubBannerAdWrapper(AdContext config, MoPubView bannerAd) {
        super(config);
        bannerView = bannerAd;
        bannerView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {

            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                MopubBannerAdWrapper.this.onAdClicked();
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }
        });
    }

    @Override
    public View getView(Context context) {
        // The context argument is ignored, and the same view instance is returned on every call.
        return bannerView;
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        AppEnvironment.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Because the field is nulled after destroy, a second posted cleanup finds null
                // and does nothing.
                if (bannerView != null) {
                    bannerView.setBannerAdListener(null);
                    bannerView.destroy();
                    bannerView = null;
                }
            }
        });

    }
}
