/*
 * Adapts an AdCaffe native ad to NativeAdBase. Title, description and call to action come straight
 * from the AdCaffe ad, while the image and icon URLs are null and views are supplied instead.
 * createPrimaryView and createIconView place Facebook media and icon views when the ad wraps a
 * Facebook native ad, and plain ImageViews otherwise. registerViews then passes the matching pair
 * to the ad's registerViewForInteraction. Clicks and shows reported by the ad's listener go to
 * handleClick and recordImpression.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdManager;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class AdCaffeNativeAdapter extends NativeAdBase {
    private AdCaffeNativeAd nativeAd;
    private ImageView imageView;
    private ImageView iconImageView;

    private com.facebook.ads.MediaView mediaView;
    private com.facebook.ads.AdIconView iconView;


    public AdCaffeNativeAdapter(AdContext config, AdCaffeNativeAd nativeAd) {
        super(config);
        this.nativeAd = nativeAd;
        // listener is declared below the constructor, but field initializers run before the
        // constructor body, so it is already non-null here.
        this.nativeAd.setListener(listener);
    }

    private NativeAdManager.NativeAdListener listener = new NativeAdManager.NativeAdListener() {
        @Override
        public void onAdClick() {
            handleClick();
        }

        @Override
        public void onAdLoaded(AdCaffeNativeAd adCaffeNativeAd) {

        }

        @Override
        public void onFail(Exception e) {

        }

        @Override
        public void onNoAdAvailable() {

        }

        @Override
        public void onShow() {
            recordImpression();
        }
    };

    @Override
    protected boolean isIncomplete(NativeAdContainerView nativeAdViews) {
        // Reports every container as complete, whatever views it lacks.
        return false;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getDescription() {
        return nativeAd.getDesc();
    }

    @Override
    public String getCallToAction() {
        return nativeAd.getCall_to_action();
    }

    @Override
    public void onImpression() {

    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getAdvertiser() {
        return null;
    }

    @Override
    public String getAdChoicesUrl() {
        return "";
    }

    @Override
    public String getTitle() {
        return nativeAd.getAdTitle();
    }

    @Override
    protected void createIconView(Context context, AcbNativeAdIconView iconView) {
        if (null != nativeAd.getFacebookNativeAd()) {
            // A new Facebook icon view is made on every call, while the ImageView branch creates
            // its view once and reuses it.
            this.iconView = new com.facebook.ads.AdIconView(context);
            iconView.setNetworkView(this.iconView);
        } else {
            if (this.iconImageView == null) {
                this.iconImageView = new ImageView(context);
            }
            iconView.setNetworkView(iconImageView);
        }
    }

    @Override
    protected void createPrimaryView(Context context, AcbNativeAdPrimaryView primaryView) {
        if (null != nativeAd.getFacebookNativeAd()) {
            // Same split as the icon: the Facebook media view is recreated on every call, and the
            // ImageView is created once and reused.
            this.mediaView = new com.facebook.ads.MediaView(context);
            primaryView.setNetworkView(this.mediaView);
        } else {
            if (this.imageView == null) {
                this.imageView = new ImageView(context);
            }
            primaryView.setNetworkView(imageView);
        }
    }

    @Override
    protected void registerViews(View adView, List<View> allClickableViews) {
        // Must run after createPrimaryView and createIconView, since it passes the views those
        // methods stored. The branch test matches theirs, so either the Facebook pair or the
        // ImageView pair is sent. The cast requires allClickableViews to be an ArrayList, or it
        // throws ClassCastException.
        if (null != nativeAd.getFacebookNativeAd()) {
            nativeAd.registerViewForInteraction(adView, this.mediaView, this.iconView,
                    (ArrayList<View>) allClickableViews);
        } else {
            nativeAd.registerViewForInteraction(adView, this.imageView, this.iconImageView,
                    (ArrayList<View>) allClickableViews);
        }
    }
}
