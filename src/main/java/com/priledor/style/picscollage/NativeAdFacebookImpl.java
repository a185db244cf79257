/*
 * Adapts a Facebook NativeAd to NativeAdBase. addIconView and addMediaView fill the base's wrapper
 * views with the SDK's own AdIconView and MediaView, which are kept in fields because
 * registerViewForInteraction needs both, so registerViews should run after them. The listener set
 * in the constructor maps SDK clicks and impressions onto the base's recording, and text assets
 * are read straight from the SDK ad. The AdChoices slot is refilled with the SDK's AdChoicesView
 * whenever the base adds choices.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class NativeAdFacebookImpl extends NativeAdBase {
    private NativeAd nativeAd;
    private AdIconView iconView;
    private MediaView mediaView;

    private HandlerTimer viewTracker;

    public NativeAdFacebookImpl(AdContext ch, final NativeAd nativeAd) {
        super(ch);
        this.nativeAd = nativeAd;
        this.nativeAd.setAdListener(new NativeAdListener() {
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
                AdLogger.debug("AcbFBNativeAd", "onLoggingImpression");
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
        return this.nativeAd.getAdCallToAction();
    }

    @Override
    public void applyFlags(int flags, boolean forcedJustCorner, NativeAdCallback callback) {
        // The media flag is always cleared for this network
        flags &= (~mediaFlag);
        super.applyFlags(flags, forcedJustCorner, callback);
    }

    @Override
    protected void addIconView(Context context, AcbNativeAdIconView acbNativeAdIconView) {
        iconView = new AdIconView(context);
        acbNativeAdIconView.setNetworkView(iconView);
    }

    @Override
    protected void addMediaView(Context context, AcbNativeAdPrimaryView primaryView) {
        // Replaces any earlier MediaView; the newest one is passed to registerViewForInteraction.
        mediaView = new MediaView(context);
        primaryView.setNetworkView(mediaView);
    }

    @Override
    protected void registerViews(View context, List<View> registeredViews) {
        // A non-empty list limits interaction to the views given, and otherwise the whole
        // container is registered. Icon or media views not created yet are passed as null.
        if (registeredViews != null && registeredViews.size() > 0) {
            nativeAd.registerViewForInteraction(context, mediaView, iconView, registeredViews);
        } else {
            nativeAd.registerViewForInteraction(context, mediaView, iconView);
        }
    }

    @Override
    public boolean hasMissingViews(NativeAdContainerView viewBinder) {
        View adActionView = viewBinder.getAdActionView();
        AcbNativeAdIconView adIconView = viewBinder.getAdIconView();
        ViewGroup adChoiceView = viewBinder.getAdChoiceView();
        View adCornerView = viewBinder.getAdCornerView();
        View adTitleView = viewBinder.getAdTitleView();
        AcbNativeAdPrimaryView acbNativeAdPrimaryView = viewBinder.getAdPrimaryView();

        // Corner, title, AdChoices and action views are all required, plus at least one of the
        // icon or primary view. For example, a binder with an icon but no primary view passes, and
        // one with neither fails.
        if (adCornerView == null || adTitleView == null || (adIconView == null && acbNativeAdPrimaryView == null)
                || adChoiceView == null || adActionView == null) {
            return true;
        }

        return false;
    }

    @Override
    public void unregisterViews() {
        // The tracker is stopped before the SDK unregisters its views.
        if (viewTracker != null) {
            viewTracker.cancel();
            viewTracker = null;
        }
        nativeAd.unregisterView();
    }

    @Override
    protected void addAdChoices(NativeAdContainerView viewBinder) {
        super.addAdChoices(viewBinder);

        ViewGroup adChoiceView = viewBinder.getAdChoiceView();
        if (adChoiceView != null) {
            // Old children are removed first, so repeated calls leave exactly one AdChoicesView,
            // and the slot is forced visible.
            adChoiceView.removeAllViews();
            adChoiceView.setVisibility(View.VISIBLE);
            adChoiceView.addView(new AdChoicesView(viewBinder.getContext(), this.nativeAd, true));
        }
    }

    @Override
    public String getBodyText() {
        return this.nativeAd.getAdBodyText();
    }

    @Override
    public boolean isExpired() {
        AdLogger.debug("AcbFBNativeAd", "ad is invalidated " + nativeAd.isAdInvalidated());
        return (this.nativeAd != null) ? (this.nativeAd.isAdInvalidated() || super.isExpired()) : super.isExpired();
    }

    @Override
    public List<String> getAssetKeys() {
        // Builds a new list on each call with six assets including image; the native banner
        // variant omits image and body.
        List<String> keys = new ArrayList<>();
        keys.add("image");
        keys.add("icon");
        keys.add("title");
        keys.add("body");
        keys.add("subtitle");
        keys.add("callToAction");

        return keys;
    }

    @Override
    protected void destroyAds() {
        // nativeAd is destroyed and its listener cleared, but the field keeps its reference.
        super.destroyAds();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd.setAdListener(null);
        }
    }

    @Override
    public String getIconUrl() {
        // Icon and image URLs are not taken from the ad: a constant string and null are returned.
        // The icon and media are shown through the SDK's own AdIconView and MediaView instead.
        return "AcbFBNativeAd fake url";
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getPrivacyUrl() {
        return "";
    }

    @Override
    public String getTitle() {
        // The advertiser name serves as the title.
        return this.nativeAd.getAdvertiserName();
    }

    @Override
    public String getSocialContext() {
        return this.nativeAd.getAdSocialContext();
    }
}
