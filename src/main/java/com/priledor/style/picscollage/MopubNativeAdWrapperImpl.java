/*
 * Adapts a MoPub NativeAd to NativeAdBase. When the wrapped ad's base ad is a StaticNativeAd, its
 * assets supply the icon, main image, title, body and call to action; otherwise those getters
 * return null. Impression and click events from the NativeAd listener go to recordImpression and
 * notifyClick. prepareView binds the static ad to the container's content view and adds a privacy
 * icon to the ad-choice view, and clearView and onRelease undo that binding.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.StaticNativeAd;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class MopubNativeAdWrapperImpl extends NativeAdBase {

    private Context context;
    private NativeAd nativeAd;
    private View adView;
    /**
     * Non-null only when the base ad is a StaticNativeAd, so each asset getter checks it before
     * use.
     */
    private StaticNativeAd staticNativeAd;

    public MopubNativeAdWrapperImpl(AdContext context, Context adContext, NativeAd nativeAd) {
        super(context);
        this.context = adContext;
        this.nativeAd = nativeAd;

        if (nativeAd != null) {
            BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
            if (baseNativeAd instanceof StaticNativeAd) {
                staticNativeAd = (StaticNativeAd) baseNativeAd;
            }
        }

        // Impressions and clicks come from this listener on the whole NativeAd, which is why
        // registerClickViews does nothing.
        this.nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                recordImpression();
            }

            @Override
            public void onClick(View view) {
                AdLogger.e("AcbMopubNativeAd", "onAdClick");
                notifyClick();
            }
        });

    }

    @Override
    public boolean isAdChoiceMissing(NativeAdContainerView items) {
        boolean isMissing = false;

        AcbNativeAdIconView adIconView = items.getAdIconView();
        AcbNativeAdPrimaryView adPrimaryView = items.getAdPrimaryView();
        ViewGroup adChoiceView = items.getAdChoiceView();
        View adCornerView = items.getAdCornerView();
        View titleView = items.getAdTitleView();

        // Returns true when the ad-choice, corner or title view is absent, or when both the icon
        // and the primary view are absent. For example, a container with every view except the
        // icon still counts as complete.
        if (adChoiceView == null || adCornerView == null || titleView == null) {
            isMissing = true;
        }

        if (adIconView == null && adPrimaryView == null) {
            isMissing = true;
        }

        return isMissing;
    }

    @Override
    public String getIconImageUrl() {
        String url = null;

        if (staticNativeAd != null) {
            url = staticNativeAd.getIconImageUrl();
        }

        return url;
    }

    @Override
    public String getMainImageUrl() {
        String url = null;

        if (staticNativeAd != null) {
            url = staticNativeAd.getMainImageUrl();
        }

        return url;
    }

    @Override
    public String getTitle() {
        String title = null;

        if (staticNativeAd != null) {
            title = staticNativeAd.getTitle();
        }

        return title;
    }

    @Override
    public String getBodyText() {
        String bodyText = null;

        if (staticNativeAd != null) {
            bodyText = staticNativeAd.getText();
        }

        return bodyText;
    }

    @Override
    public String getAdvertiserName() {
        // The advertiser name is always the empty string, not null.
        String name = "";

        return name;
    }

    @Override
    public String getCallToAction() {
        String callToAction = null;

        if (staticNativeAd != null) {
            callToAction = staticNativeAd.getCallToAction();
        }

        return callToAction;
    }

    @Override
    public String getAdChoiceText() {
        return null;
    }

    @Override
    public boolean isAdChoiceAvailable() {
        return true;
    }

    @Override
    public void clearView() {
        // Acts only after prepareView has bound a view. It unbinds the static ad from that view
        // and removes its event listener, and nulling adView makes a second call do nothing.
        if (adView != null) {
            staticNativeAd.clear(adView);
            staticNativeAd.setNativeEventListener(null);
            adView = null;
        }
    }

    @Override
    protected void prepareView(NativeAdContainerView items) {
        super.prepareView(items);
        // Binding is skipped when isViewPrepared() is already true after the base preparation.
        if (isViewPrepared()) {
            return;
        }
        if (staticNativeAd == null) {
            return;
        }
        // The content view is the view the static ad is prepared on, and clearView later unbinds
        // the static ad from it.
        staticNativeAd.prepare(items.getContentView());
        adView = items.getContentView();

        if (items.getAdChoiceView() != null) {
            ImageView privacyImageView = new ImageView(items.getContext());
            final String privacyImageUrl = staticNativeAd.getPrivacyInformationIconImageUrl();
            final String privacyClickThroughUrl = staticNativeAd.getPrivacyInformationIconClickThroughUrl();
            // A null or empty icon URL falls back to the library's built-in privacy icon drawable;
            // otherwise the image is loaded from the URL.
            if (TextUtils.isEmpty(privacyImageUrl)) {
                privacyImageView.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(items.getContext()));
            } else {
                NativeImageHelper.loadImageView(privacyImageUrl, privacyImageView);
            }
            // Without a click-through URL the icon is shown but does not respond to taps.
            if (privacyClickThroughUrl != null) {
                privacyImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The builder lists the URL actions a tap may use: ignoring about-scheme
                        // links, opening the native or in-app browser, handling share tweets, and
                        // following deep links with or without a fallback.
                        new UrlHandler.Builder()
                                .withSupportedUrlActions(
                                        UrlAction.IGNORE_ABOUT_SCHEME,
                                        UrlAction.OPEN_NATIVE_BROWSER,
                                        UrlAction.OPEN_IN_APP_BROWSER,
                                        UrlAction.HANDLE_SHARE_TWEET,
                                        UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                                        UrlAction.FOLLOW_DEEP_LINK)
                                .build()
                                .handleUrl(items.getContext(), privacyClickThroughUrl);
                    }
                });
            }
            items.getAdChoiceView().setVisibility(View.VISIBLE);
            // Converts 15 dp to pixels for the screen density; at density 2.0 this gives 30 px,
            // used for both the width and the height of the icon.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, items.getContext().getResources().getDisplayMetrics());
            items.getAdChoiceView().addView(privacyImageView, width, width);
        }
    }

    @Override
    protected void registerClickViews(View container, List<View> clickViews) {

    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // staticNativeAd is null when the base ad is of another type, so it is destroyed only when present.
        nativeAd.destroy();
        if (staticNativeAd != null) {
            staticNativeAd.destroy();
        }
    }
}
