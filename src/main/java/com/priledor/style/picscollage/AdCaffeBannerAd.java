/*
 * Adapts an AdCaffe BannerView to BannerAdBase. The constructor attaches a listener whose Y
 * override records an impression and whose onClick override notifies a click; the other overrides
 * do nothing. getView starts display and returns the same banner view each time, and release drops
 * that reference after the base release.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.ad.adcaffe.adview.banner.BannerView;

public class AdCaffeBannerAd extends BannerAdBase {
    private BannerView bannerView;

    private BannerView.S bannerListener = new BannerView.S() {
        @Override
        public void Y(BannerView bannerView) {
            recordImpression();
        }

        @Override
        public void yU(BannerView bannerView) {

        }

        @Override
        public void onClick(BannerView bannerView) {
            notifyClick();
        }

        @Override
        public void S(Exception e) {

        }

        @Override
        public void S(BannerView bannerView) {

        }
    };

    public AdCaffeBannerAd(AdContext config, BannerView bannerView) {
        super(config);
        this.bannerView = bannerView;
        this.bannerView.setBannerAdListener(bannerListener);
    }

    @Override
    public View getView(Context context) {
        // showAd runs on every getView call before the view is returned. A call after release
        // throws NullPointerException, because bannerView is null by then.
        bannerView.showAd();
        return bannerView;
    }

    @Override
    public void release() {
        super.release();

        if (null != bannerView) {
            bannerView = null;
        }
    }
}
