/*
 * Adapts an AdMob native ad, either a content ad or an app-install ad, to NativeAdBase. The
 * constructor fixes adType from whichever ad is given. Every text and image getter branches on
 * adType, checks the matching ad for null, and returns an empty string when nothing applies.
 * registerViews stores the clickable views and createPrimaryView the MediaView; createAdView uses
 * both to bind the caller's views into an SDK NativeAppInstallAdView or NativeContentAdView
 * wrapped around convertView. onDestroy destroys the SDK ad and clears every view reference.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.VideoController;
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

public class AdMobNativeAd extends NativeAdBase {
    private String tag = "AcbLog.AcbAdmobNativeAd";

    private NativeAdType adType;
    private NativeContentAd contentAd;
    private NativeAppInstallAd appInstallAd;

    private Set<View> clickableViews;
    private NativeAppInstallAdView appInstallView;
    private NativeContentAdView contentView;
    private MediaView mediaView;

    /**
     * A content ad wins when both are given, and appInstallAd then stays null. With both null only
     * a warning is logged, adType stays null, and every string getter returns an empty string.
     */
    public AdMobNativeAd(AdContext context, NativeContentAd content, NativeAppInstallAd install) {
        super(context);

        if (content != null) {
            adType = NativeAdType.CONTENT;
            contentAd = content;
        } else if (install != null) {
            adType = NativeAdType.APP;
            appInstallAd = install;
        } else {
            AdLogger.w(tag,"set null ad");
        }
    }

    /**
     * 根据广告类型返回对应的headline
     * @return  广告的headline，没有时返回空字符串
     */
    private String getHeadline() {
        // Used by getTitle. A null headline becomes "" first, because String.valueOf would turn
        // null into the text "null".
        CharSequence res = null;
        if (adType == NativeAdType.APP && appInstallAd != null) {
            res = appInstallAd.getHeadline();
        } else if (adType == NativeAdType.CONTENT && contentAd != null) {
            res = contentAd.getHeadline();
        }

        if (res == null) {
            res = "";
        }

        return String.valueOf(res);
    }


    @Override
    public boolean supportsMedia() {
        // True for this adapter whether or not the loaded ad has video.
        return true;
    }

    @Override
    public String getCallToAction() {
        CharSequence res = null;
        if (adType == NativeAdType.APP && appInstallAd != null) {
            res = appInstallAd.getCallToAction();
        } else if (adType == NativeAdType.CONTENT && contentAd != null) {
            res = contentAd.getCallToAction();
        }
        if (res == null) {
            res = "";
        }

        return String.valueOf(res);
    }

    @Override
    public View createAdView(final NativeAdContainerView adViews, Context context, View convertView) {
        View sdkView;

        // Only logs whether the install ad has video; a content ad is logged as having none
        // without its video controller being asked. These logs do not change the view built below.
        if (appInstallAd != null) {
            VideoController vcInstall = appInstallAd.getVideoController();
            if (vcInstall.hasVideoContent()) {
                AdLogger.i(getClass().getName(), "AppInstallAd has Video Content");
            } else {
                AdLogger.i(getClass().getName(), "AppInstallAd does not have Video Content");
            }
        } else if (contentAd != null) {
            AdLogger.i(getClass().getName(), "ContentAd does not have Video Content");
        }

        // When isIncompleteView reports the container incomplete, the plain base view is returned
        // and no SDK wrapper is built.
        if (isIncompleteView(adViews)) {
            return super.createAdView(adViews, context, convertView);
        }

        try {
            if (adType == NativeAdType.APP && appInstallAd != null) {
                NativeAppInstallAdView installAdView = new NativeAppInstallAdView(context);
                sdkView = installAdView;
                // Each asset view is bound only if the container has it and it was among the views
                // given to registerViews. If registerViews has not run, clickableViews is null and
                // every present view is bound. Example: with clickable views {title, action}, the
                // body view stays unbound even though the container has one.
                if (adViews.getAdTitleView() != null &&
                        (clickableViews == null || clickableViews.contains(adViews.getAdTitleView()))) {
                    installAdView.setHeadlineView(adViews.getAdTitleView());
                }
                if (adViews.getAdBodyView() != null &&
                        (clickableViews == null || clickableViews.contains(adViews.getAdBodyView()))) {
                    installAdView.setBodyView(adViews.getAdBodyView());
                }
                if (adViews.getAdActionView() != null &&
                        (clickableViews == null || clickableViews.contains(adViews.getAdActionView()))) {
                    installAdView.setCallToActionView(adViews.getAdActionView());
                }
                if (adViews.getAdIconView() != null &&
                        (clickableViews == null || clickableViews.contains(adViews.getAdIconView())) &&
                        adViews.getAdIconView().getImageView() != null) {
                    // The icon slot takes the inner ImageView of the icon container, not the
                    // container itself, and is skipped when that ImageView is null.
                    installAdView.setIconView(adViews.getAdIconView().getImageView());
                }
                // mediaView is the one made in createPrimaryView; if that method has not run it is
                // null, and the media slot is set to null.
                if (adViews.getAdPrimaryView() != null) {
                    installAdView.setMediaView(mediaView);
                }

                // The ad is attached only after the asset views are set, so the wrapper already
                // holds them when it receives the ad.
                installAdView.setNativeAd(appInstallAd);

                // convertView keeps its own width and height inside the wrapper, with WRAP_CONTENT
                // for each when it has no layout params. A null convertView, or one that already
                // has a parent, makes this block throw. The catch below then returns the base view
                // instead.
                ViewGroup.LayoutParams lp = convertView.getLayoutParams();
                int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (lp != null) {
                    w = lp.width;
                }
                if (lp != null) {
                    h = lp.height;
                }
                installAdView.addView(convertView, w, h);

                installAdView.setVisibility(View.VISIBLE);
                appInstallView = installAdView;
            } else if (adType == NativeAdType.CONTENT && contentAd != null) {
                NativeContentAdView contentAdView = new NativeContentAdView(context);
                sdkView = contentAdView;
                if (adViews.getAdTitleView() != null &&
                        (clickableViews == null || clickableViews.contains(adViews.getAdTitleView()))) {
                    contentAdView.setHeadlineView(adViews.getAdTitleView());
                }
                if (adViews.getAdBodyView() != null &&
                        (clickableViews == null || clickableViews.contains(adViews.getAdBodyView()))) {
                    contentAdView.setBodyView(adViews.getAdBodyView());
                }
                if (adViews.getAdActionView() != null &&
                        (clickableViews == null || clickableViews.contains(adViews.getAdActionView()))) {
                    contentAdView.setCallToActionView(adViews.getAdActionView());
                }
                if (adViews.getAdIconView() != null &&
                        (clickableViews == null || clickableViews.contains(adViews.getAdIconView())) &&
                        adViews.getAdIconView().getImageView() != null) {
                    // The content wrapper binds the icon container's ImageView as its logo view,
                    // matching getIconUrl, which reads the content ad's logo.
                    contentAdView.setLogoView(adViews.getAdIconView().getImageView());
                }
                if (adViews.getAdPrimaryView() != null) {
                    contentAdView.setMediaView(mediaView);
                }

                contentAdView.setNativeAd(contentAd);

                ViewGroup.LayoutParams lp = convertView.getLayoutParams();
                int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (lp != null) {
                    w = lp.width;
                }
                if (lp != null) {
                    h = lp.height;
                }
                contentAdView.addView(convertView, w, h);

                contentAdView.setVisibility(View.VISIBLE);
                contentView = contentAdView;
            } else {
                // Reached when adType's matching ad is no longer set, for instance after onDestroy
                // nulled both ads.
                return super.createAdView(adViews, context, convertView);
            }
        } catch (Throwable e) {
            // A failure while building is reported to CrashReporter, and a failure in reporting is
            // swallowed as well. The base view is returned instead of the error propagating.
            try {
                CrashReporter.getInstance().report(e);
            } catch (Throwable ignored) {
            }
            return super.createAdView(adViews, context, convertView);
        }

        return sdkView;
    }

    @Override
    public void applyFlags(int flags, boolean needApplyAll, NativeAdCallback callback) {
        // Clears only the FLAG_AD_CHOICES bits and passes every other requested flag to the base
        // unchanged, so the ad-choices flag never reaches the base from here.
        int supportedFlags = flags & (~FLAG_AD_CHOICES);
        super.applyFlags(supportedFlags, needApplyAll, callback);
    }

    @Override
    protected void createPrimaryView(Context context, AcbNativeAdPrimaryView primaryView) {
        // One MediaView is kept for this ad and reused across calls.
        if (mediaView == null) {
            mediaView = new MediaView(context);
        }
        // A view can have only one parent, so the MediaView is detached from any earlier container
        // before the new primary view receives it.
        ViewParent parent = mediaView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mediaView);
        }
        primaryView.setNetworkView(mediaView);
    }

    @Override
    protected void registerViews(View mainImageView, List<View> clickableViews) {
        // Copied into a HashSet so that createAdView's contains checks are hash lookups and later
        // changes to the caller's list do not affect binding.
        this.clickableViews = new HashSet<>(clickableViews);
    }

    @Override
    public boolean isIncomplete(NativeAdContainerView adViews) {
        // Both ad types need the corner view and the ad-choice container. A content ad also needs
        // a title view when it has a headline and a body view when it has a body. An install ad
        // needs a title, icon or action view for each of headline, icon and call to action it has.
        // Example: an install ad with an icon in a container without an icon view is incomplete.
        // With no ad set, the result is false.
        boolean viewIncomplete = false;
        View titleView = adViews.getAdTitleView();
        View contentView = adViews.getAdBodyView();
        View actionView = adViews.getAdActionView();
        AcbNativeAdIconView iconView = adViews.getAdIconView();
        View logoView = adViews.getAdCornerView();
        ViewGroup adNoticeView = adViews.getAdChoiceView();

        if (adType == NativeAdType.CONTENT && contentAd != null) {
            if (logoView == null || adNoticeView == null ||
                    (titleView == null && contentAd.getHeadline() != null) ||
                    (contentView == null && contentAd.getBody() != null)) {
                viewIncomplete = true;
            }
        } else if (adType == NativeAdType.APP && appInstallAd != null) {
            if (logoView == null || adNoticeView == null ||
                    (titleView == null && appInstallAd.getHeadline() != null) ||
                    (iconView == null && appInstallAd.getIcon() != null) ||
                    (actionView == null && appInstallAd.getCallToAction() != null)) {
                viewIncomplete = true;
            }
        }

        return viewIncomplete;
    }

    @Override
    public String getImageUrl() {
        // Returns the URI of the first image that is non-null and has a URI, skipping the others,
        // or "" when there are no images. Example: [null, image without URI, image with URI X]
        // gives X.
        List<NativeAd.Image> images = null;
        if (adType == NativeAdType.APP && appInstallAd != null) {
            images = appInstallAd.getImages();
        } else if (adType == NativeAdType.CONTENT && contentAd != null) {
            images = contentAd.getImages();
        }

        if (images == null || images.isEmpty()) {
            return "";
        }

        for (NativeAd.Image image : images) {
            if (image == null) {
                continue;
            }
            Uri uri = image.getUri();
            if (uri != null) {
                return uri.toString();
            }
        }

        return "";
    }

    @Override
    public void onImpression() {
    }

    public void onAdClosed() {
        recordImpression();
    }

    @Override
    public String getDescription() {
        NativeAppInstallAd adInstall = appInstallAd;
        NativeContentAd adContent = contentAd;
        CharSequence res = null;
        if (adType == NativeAdType.APP && adInstall != null) {
            res = adInstall.getBody();
        } else if (adType == NativeAdType.CONTENT && adContent != null) {
            res = adContent.getBody();
        }
        if (res == null) {
            res = "";
        }

        return String.valueOf(res);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appInstallAd != null) {
            VideoController vc = appInstallAd.getVideoController();
            // With video and a built wrapper, the wrapper's media view is set to null and the ad
            // re-attached. This is done before destroy, so setNativeAd still receives a live ad.
            if (vc.hasVideoContent()) {
                if (appInstallView != null) {
                    appInstallView.setMediaView(null);
                    appInstallView.setNativeAd(appInstallAd);
                }
            }
            appInstallAd.destroy();
            appInstallAd = null;
        }
        if (contentAd != null) {
            VideoController vc = contentAd.getVideoController();
            if (vc.hasVideoContent()) {
                if (contentView != null) {
                    contentView.setMediaView(null);
                    contentView.setNativeAd(contentAd);
                }
            }
            contentAd.destroy();
            contentAd = null;
        }
        // These are cleared even if createAdView never ran. Because both ads are now null, a later
        // createAdView cannot build an SDK wrapper.
        appInstallView = null;
        contentView = null;
        if (clickableViews != null) {
            clickableViews.clear();
        }
        clickableViews = null;
        mediaView = null;
    }

    @Override
    public String getIconUrl() {
        // Install ads supply their icon and content ads their logo; the result is "" when neither
        // is available.
        NativeAd.Image icon = null;

        if (adType == NativeAdType.APP && appInstallAd != null) {
            icon = appInstallAd.getIcon();
        } else if (adType == NativeAdType.CONTENT && contentAd != null) {
            icon = contentAd.getLogo();
        }

        if (icon == null) {
            return "";
        }

        String res = "";
        // Only Error is caught here, not Exception; it is reported and the method then returns "".
        try {
            Uri uri = icon.getUri();
            if (uri != null) {
                res = uri.toString();
            }
        } catch (Error e) {
            try {
                CrashReporter.getInstance().report(e);
            } catch (Throwable ignored) {

            }
        }
        return res;
    }


    @Override
    public String getAdvertiser() {
        // getAdvertiser and getAdChoicesUrl both return "" for this adapter.
        return "";
    }

    @Override
    public String getAdChoicesUrl() {
        return "";
    }

    public void onAdClicked() {
        handleClick();
    }

    @Override
    public String getTitle() {
        // When the first read is empty, the headline is read once more and an analytics event
        // records whether that second read found a title. The second result is returned either
        // way, so callers may still get "".
        String title = getHeadline();
        if (TextUtils.isEmpty(title)) {
            title = getHeadline();
            if (TextUtils.isEmpty(title)) {
                AdSdkEventTracker.logEventWithParams("AcbAd_getAdmobTitleAgain", "result", "failure");
            } else {
                AdSdkEventTracker.logEventWithParams("AcbAd_getAdmobTitleAgain", "result", "success");
            }
        }
        return title;
    }
}
