/*
 * Adapts a Google Mobile Ads native ad, either a content ad or an app-install ad, to the
 * NativeAdBase contract. The constructor fixes adType from whichever ad is non-null. Every getter
 * branches on adType plus a null check, so an empty or destroyed instance yields empty strings
 * instead of throwing. createView reads the mediaView left by addMediaView and the set left by
 * registerViews, so those should run first; if registerViews has not run, no filtering happens.
 * destroyAds releases the SDK ad and drops every view reference that createView stored.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class AdmobNativeAd extends NativeAdBase {
    /**
     * Tag for AdLogger warnings from this class; createView logs under the class name instead.
     */
    private String logTag = "AcbLog.AcbAdmobNativeAd";

    /**
     * Set once in the constructor: CONTENT when a content ad is given, even if an install ad is
     * also passed, and APP otherwise. It stays null when both ads are null, which sends every
     * getter to its empty result.
     */
    private AdType adType;

    private NativeAppInstallAd appInstallAd;
    /**
     * Wrapper views built by createView, kept so destroyAds can unbind video media from them
     * before destroying the ad.
     */
    private NativeAppInstallAdView installAdView;

    private NativeContentAd contentAd;
    private NativeContentAdView contentAdView;

    /**
     * Views named by registerViews. While this is null, createView binds every asset view the
     * binder has.
     */
    private Set<View> registeredViews;

    /**
     * Created in addMediaView, attached to the wrapper by createView and nulled in destroyAds.
     */
    private MediaView mediaView;

    public AdmobNativeAd(AdContext ch, NativeContentAd contentAd, NativeAppInstallAd appInstallAd) {
        super(ch);
        // The content ad takes precedence when both are passed; the install ad is then not kept.
        if (contentAd != null) {
            adType = AdType.CONTENT;
            this.contentAd = contentAd;

        } else if (appInstallAd != null) {
            adType = AdType.APP;
            this.appInstallAd = appInstallAd;

        } else {
            AdLogger.warn(logTag, "set null ad");
        }
    }

    private String getHeadline() {
        CharSequence headline = null;
        if (adType == AdType.APP && appInstallAd != null) {
            headline = appInstallAd.getHeadline();
        } else if (adType == AdType.CONTENT && contentAd != null) {
            headline = contentAd.getHeadline();
        }

        // String.valueOf turns the SDK's CharSequence into a String; null text, or no usable ad,
        // becomes an empty string.
        return headline == null ? "" : String.valueOf(headline);
    }

    @Override
    public boolean supportsMediaView() {
        return true;
    }

    @Override
    public View createView(NativeAdContainerView viewBinder, Context context, View primaryView) {
        // Logging only: asks the install ad whether it carries video, while content ads are logged
        // as having none without asking the SDK.
        if (appInstallAd != null) {
            AdLogger.debug(this.getClass().getName(), "AppInstallAd " + (appInstallAd.getVideoController().hasVideoContent() ? "has Video Content" : "does not have Video Content"));
        } else if (contentAd != null) {
            AdLogger.debug(this.getClass().getName(), "ContentAd does not have Video Content");
        }

        View adView = null;
        // When the base useDefaultView check passes, the base builds the view and none of the SDK
        // wrapping below runs.
        if (useDefaultView(viewBinder)) {
            adView = super.createView(viewBinder, context, primaryView);
        } else if (adType == AdType.APP && appInstallAd != null) {
            NativeAppInstallAdView acbNativeAdView = new NativeAppInstallAdView(context);

            // Each asset view is bound only if the binder has it and registerViews has either not
            // run or listed it, so unlisted views are not handed to the SDK.
            if (viewBinder.getAdTitleView() != null && (registeredViews == null || registeredViews.contains(viewBinder.getAdTitleView()))) {
                acbNativeAdView.setHeadlineView(viewBinder.getAdTitleView());
            }
            if (viewBinder.getAdBodyView() != null && (registeredViews == null || registeredViews.contains(viewBinder.getAdBodyView()))) {
                acbNativeAdView.setBodyView(viewBinder.getAdBodyView());
            }

            if (viewBinder.getAdActionView() != null && (registeredViews == null || registeredViews.contains(viewBinder.getAdActionView()))) {
                acbNativeAdView.setCallToActionView(viewBinder.getAdActionView());
            }

            // The icon asset needs the inner ImageView of the icon wrapper; a wrapper without one
            // is skipped.
            if (viewBinder.getAdIconView() != null
                    && (registeredViews == null || registeredViews.contains(viewBinder.getAdIconView()))
                    && viewBinder.getAdIconView().getImageView() != null) {
                acbNativeAdView.setIconView(viewBinder.getAdIconView().getImageView());
            }

            // mediaView is whatever addMediaView stored; if that has not run, null is passed.
            if (viewBinder.getAdPrimaryView() != null) {
                acbNativeAdView.setMediaView(mediaView);
            }

            // Assets are assigned before setNativeAd, the order the SDK's native ad views expect.
            acbNativeAdView.setNativeAd(appInstallAd);
            ViewGroup.LayoutParams lp = primaryView.getLayoutParams();

            // The primary view keeps its own width and height inside the wrapper, and both fall
            // back to WRAP_CONTENT when it has no layout params. For example, params of
            // MATCH_PARENT by 200 give a child of that same size.
            acbNativeAdView.addView(primaryView, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
            acbNativeAdView.setVisibility(View.VISIBLE);
            // Stored so destroyAds can reach the wrapper later.
            installAdView = acbNativeAdView;
            adView = acbNativeAdView;

        } else if (adType == AdType.CONTENT && contentAd != null) {
            NativeContentAdView acbNativeAdView = new NativeContentAdView(context);
            adView = acbNativeAdView;

            if (viewBinder.getAdTitleView() != null && (registeredViews == null || registeredViews.contains(viewBinder.getAdTitleView()))) {
                acbNativeAdView.setHeadlineView(viewBinder.getAdTitleView());
            }
            if (viewBinder.getAdBodyView() != null && (registeredViews == null || registeredViews.contains(viewBinder.getAdBodyView()))) {
                acbNativeAdView.setBodyView(viewBinder.getAdBodyView());
            }

            if (viewBinder.getAdActionView() != null && (registeredViews == null || registeredViews.contains(viewBinder.getAdActionView()))) {
                acbNativeAdView.setCallToActionView(viewBinder.getAdActionView());
            }

            if (viewBinder.getAdIconView() != null
                    && (registeredViews == null || registeredViews.contains(viewBinder.getAdIconView()))
                    && viewBinder.getAdIconView().getImageView() != null) {
                // Content ads have a logo rather than an icon, so the icon slot is bound as the
                // logo view; getIconUrl reads the same logo.
                acbNativeAdView.setLogoView(viewBinder.getAdIconView().getImageView());
            }

            if (viewBinder.getAdPrimaryView() != null) {
                acbNativeAdView.setMediaView(mediaView);
            }

            acbNativeAdView.setNativeAd(contentAd);
            ViewGroup.LayoutParams lp = primaryView.getLayoutParams();
            acbNativeAdView.addView(primaryView, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
            acbNativeAdView.setVisibility(View.VISIBLE);
            contentAdView = acbNativeAdView;

        } else {
            // Reached when adType is null or the matching ad was already destroyed, so the base
            // view is used.
            adView = super.createView(viewBinder, context, primaryView);
        }
        return adView;
    }

    @Override
    public void applyFlags(int flags, boolean forcedJustCorner, NativeAdCallback callback) {
        // The media flag is always cleared for this network
        flags &= (~mediaFlag);
        super.applyFlags(flags, forcedJustCorner, callback);
    }

    @Override
    protected void addMediaView(Context context, AcbNativeAdPrimaryView primaryView) {
        // Each call creates a new MediaView that replaces any earlier one in the field, and
        // createView binds the latest.
        mediaView = new MediaView(context);
        ViewParent viewParent = mediaView.getParent();
        if (viewParent != null && (viewParent instanceof ViewGroup)) {
            ((ViewGroup) viewParent).removeView(mediaView);
        }
        primaryView.setNetworkView(mediaView);
    }

    @Override
    protected void registerViews(View container, List<View> registeredViews) {
        // Copied into a HashSet for the contains checks in createView. The container is not used,
        // and a null list would throw from the HashSet constructor.
        this.registeredViews = new HashSet<>(registeredViews);
    }

    @Override
    public boolean hasMissingViews(NativeAdContainerView viewBinder) {
        View adTitleView = viewBinder.getAdTitleView();
        View adBodyView = viewBinder.getAdBodyView();
        View adActionView = viewBinder.getAdActionView();
        AcbNativeAdIconView adIconView = viewBinder.getAdIconView();
        View adCornerView = viewBinder.getAdCornerView();
        ViewGroup adChoiceView = viewBinder.getAdChoiceView();

        // Both ad kinds need the corner and AdChoices slots; other slots are required only when
        // the ad has that asset. For example, an install ad with a call to action but no action
        // view returns true, while a content ad with no body text accepts a missing body view.
        // With adType null or the ad destroyed, the result is false.
        boolean rst = false;
        if (adType == AdType.CONTENT && contentAd != null) {
            if (adCornerView == null || adChoiceView == null
                    || ((adTitleView == null) && contentAd.getHeadline() != null)
                    || ((adBodyView == null) && contentAd.getBody() != null)) {
                rst = true;
            }
        } else if (adType == AdType.APP && appInstallAd != null) {
            if (adCornerView == null || adChoiceView == null
                    || ((adTitleView == null) && appInstallAd.getHeadline() != null)
                    || ((adIconView == null) && appInstallAd.getIcon() != null)
                    || (adActionView == null && appInstallAd.getCallToAction() != null)) {
                rst = true;
            }
        }

        return rst;
    }

    /**
     * Nothing to undo, since registerViews only records a set and hands nothing to the SDK.
     */
    @Override
    public void unregisterViews() {
    }

    /**
     * Public entry points that forward to the base's impression and click recording.
     */
    public void notifyImpression() {
        recordImpression();
    }

    public void notifyClick() {
        recordClick();
    }

    @Override
    public String getCallToAction() {
        // Same lookup as getHeadline: null text or no usable ad gives an empty string.
        CharSequence ctaText = null;
        if (adType == AdType.APP && appInstallAd != null) {
            ctaText = appInstallAd.getCallToAction();
        } else if (adType == AdType.CONTENT && contentAd != null) {
            ctaText = contentAd.getCallToAction();
        }

        return ctaText == null ? "" : String.valueOf(ctaText);
    }

    @Override
    public String getBodyText() {
        CharSequence body = null;
        if (adType == AdType.APP && appInstallAd != null) {
            body = appInstallAd.getBody();
        } else if (adType == AdType.CONTENT && contentAd != null) {
            body = contentAd.getBody();
        }
        return body == null ? "" : String.valueOf(body);
    }

    @Override
    protected void destroyAds() {
        super.destroyAds();

        // For ads with video, the wrapper's media view is cleared and the ad is re-set on the
        // wrapper before destroy(). Ads without video, or with no wrapper built, skip this.
        if (appInstallAd != null) {
            if (appInstallAd.getVideoController().hasVideoContent() && installAdView != null) {
                installAdView.setMediaView(null);
                installAdView.setNativeAd(appInstallAd);
            }
            appInstallAd.destroy();
            appInstallAd = null;
        }
        if (contentAd != null) {
            if (contentAd.getVideoController().hasVideoContent() && contentAdView != null) {
                contentAdView.setMediaView(null);
                contentAdView.setNativeAd(contentAd);
            }
            contentAd.destroy();
            contentAd = null;
        }

        // adType is left as is, but with the ad fields null every getter falls through to its
        // empty result.
        installAdView = null;
        contentAdView = null;

        if (registeredViews != null) {
            registeredViews.clear();
        }
        registeredViews = null;
        mediaView = null;
    }

    @Override
    public String getIconUrl() {
        String url = "";
        NativeAd.Image iconImage = null;
        // Install ads supply an icon and content ads a logo; either is read as the icon URL.
        if (adType == AdType.APP && appInstallAd != null) {
            iconImage = appInstallAd.getIcon();
        } else if (adType == AdType.CONTENT && contentAd != null) {
            iconImage = contentAd.getLogo();
        }
        if (iconImage != null) {
            try {
                Uri iconUrl = iconImage.getUri();
                url = iconUrl != null ? iconUrl.toString() : "";
            } catch (Error ignored) {
                try {
                    CrashReporter.getInstance().report(ignored);
                } catch (Throwable t) {
                }
            }
        }

        return url;
    }

    @Override
    public String getImageUrl() {
        List<NativeAd.Image> images = null;
        if (adType == AdType.APP && appInstallAd != null) {
            images = appInstallAd.getImages();
        } else if (adType == AdType.CONTENT && contentAd != null) {
            images = contentAd.getImages();
        }
        if (images == null || images.isEmpty()) {
            return "";
        }

        // Returns the first image with a non-null URI, skipping null entries. For example, [null,
        // image without URI, image with URI] gives the third one's URI.
        for (NativeAd.Image image : images) {
            if (image != null) {
                Uri coverUrl = image.getUri();
                if (coverUrl != null) {
                    return coverUrl.toString();
                }
            }
        }
        return "";
    }

    /**
     * Neither a privacy URL nor a social context is taken from these ads; both return empty
     * strings, never null.
     */
    @Override
    public String getPrivacyUrl() {
        return "";
    }

    @Override
    public String getTitle() {
        // A second read is made only when the first is empty, and its result is returned even if
        // it is still empty.
        String title = getHeadline();
        if (TextUtils.isEmpty(title)) {
            // Read the headline a second time and record whether that helped
            title = getHeadline();
            if (TextUtils.isEmpty(title)) {
                AdSdkEventTracker.logEventWithParams("AcbAd_getAdmobTitleAgain", "result", "failure");
            } else {
                AdSdkEventTracker.logEventWithParams("AcbAd_getAdmobTitleAgain", "result", "success");
            }
        }
        return title;
    }

    @Override
    public String getSocialContext() {
        return "";
    }
}
