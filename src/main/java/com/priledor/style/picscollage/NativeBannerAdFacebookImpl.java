/*
 * Adapts a Facebook NativeBannerAd to NativeAdBase and registers only an icon view, no media view.
 * addIconView creates the SDK AdIconView that registerViews later hands to
 * registerViewForInteraction. The constructor's listener forwards clicks and impressions to the
 * base. Unlike NativeAdFacebookImpl, it treats any binder as complete and applies no flags.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class NativeBannerAdFacebookImpl extends NativeAdBase {
    private NativeBannerAd bannerAd;
    private AdIconView iconView;

    public NativeBannerAdFacebookImpl(Context context, AdContext adContext, NativeBannerAd ad) {
        super(adContext);
        bannerAd = ad;
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                recordClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                AdLogger.debug("AcbFacebookNativeBannerAd", "onLoggingImpression");
                recordImpression();
            }
        });
    }

    @Override
    public boolean supportsMediaView() {
        return true;
    }

    @Override
    public String getCallToAction() {
        return bannerAd.getAdCallToAction();
    }

    @Override
    public void applyFlags(int flags, boolean forcedJustCorner, NativeAdCallback callback) {

    }

    @Override
    protected void addIconView(Context context, AcbNativeAdIconView acbNativeAdIconView) {
        iconView = new AdIconView(context);
        acbNativeAdIconView.setNetworkView(iconView);
    }

    @Override
    protected void registerViews(View container, List<View> registeredViews) {
        // Any earlier registration is cleared first, so registering again does not stack on the
        // previous one.
        unregisterViews();
        if (registeredViews != null && registeredViews.size() > 0) {
            // A non-empty list restricts interaction to those views; otherwise the whole container
            // is registered with the icon view.
            bannerAd.registerViewForInteraction(container, iconView, registeredViews);
        } else {
            bannerAd.registerViewForInteraction(container, iconView);
        }
    }

    @Override
    protected boolean hasMissingViews(NativeAdContainerView viewBinder) {
        // No slot is ever reported missing for this format.
        return false;
    }

    @Override
    public void unregisterViews() {
        bannerAd.unregisterView();
    }

    @Override
    protected void addAdChoices(NativeAdContainerView viewBinder) {
        super.addAdChoices(viewBinder);

        ViewGroup adChoiceView = viewBinder.getAdChoiceView();
        if (adChoiceView != null) {
            // Cleared first, so repeated calls keep a single AdChoicesView, which is then shown.
            adChoiceView.removeAllViews();
            adChoiceView.setVisibility(View.VISIBLE);
            adChoiceView.addView(new AdChoicesView(viewBinder.getContext(), bannerAd, true));
        }
    }

    @Override
    public String getBodyText() {
        return bannerAd.getAdBodyText();
    }

    @Override
    public boolean isExpired() {
        AdLogger.debug("AcbFacebookNativeBannerAd", "ad is invalidated " + bannerAd.isAdInvalidated());
        return (this.bannerAd != null) ? (this.bannerAd.isAdInvalidated() || super.isExpired()) : super.isExpired();
    }

    @Override
    public List<String> getAssetKeys() {
        // Builds a new list on each call, so a caller changing it does not affect later results.
        List<String> keys = new ArrayList<>();
        keys.add("icon");
        keys.add("title");
        keys.add("subtitle");
        keys.add("callToAction");
        return keys;
    }

    @Override
    protected void destroyAds() {
        super.destroyAds();
        if (bannerAd != null) {
            // The listener is detached before destroy(), and the field keeps its reference.
            bannerAd.setAdListener(null);
            bannerAd.destroy();
        }
    }

    @Override
    public String getIconUrl() {
        // The icon string is a constant and the image and privacy URLs are null; the icon is shown
        // through the SDK's AdIconView.
        return "FakeIconUrl";
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        // The advertiser name serves as the title.
        return bannerAd.getAdvertiserName();
    }

    @Override
    public String getSocialContext() {
        return bannerAd.getAdSocialContext();
    }
}
