/*
 * Shows one native ad in a footer container for a feature page chosen by an integer type, through
 * a lazily created singleton. show checks a per-type config switch, drops any earlier loader and
 * ad, then loads one ad; the callback renders it into the container, marks it shown and slides the
 * container up. onResume records whether an ad was shown and frees everything. The shown flag, the
 * held loader and the held ad are the state shared across these calls. Only types 1, 2, 4 and 5
 * are handled; any other type leaves the footer disabled.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class FeatureFooterAd {

    private static final String TAG = FeatureFooterAd.class.getSimpleName();
    private static final String PLACEMENT = AdPlacement.FEATURE_FOOTER;
    /**
     * Loader of the current request, kept so release can cancel it.
     */
    private NativeAdLoader adLoader;
    /**
     * Ad currently bound in the footer; replaced ads and released ads are freed through its
     * release call.
     */
    private NativeAdBase nativeAd;
    /**
     * Fallback icon, read once from the application context when the singleton is built.
     */
    private Drawable defaultIcon = ContextCompat.getDrawable(BaseApplication.getContext(), R.drawable.a2q);
    /**
     * True only after renderAd has added an ad to a container; reset at the start of each enabled
     * show.
     */
    private boolean adShown = false;

    private FeatureFooterAd() {
    }

    public static FeatureFooterAd getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void show(final ViewGroup container, final int type) {
        if (isEnabled(type)) {
            // Reset before loading so that an empty or failed load is recorded as not shown.
            adShown = false;
            // Cancels any in-flight load and frees the earlier ad before the loader field is
            // replaced.
            release();
            adLoader = AdLoaderFactory.getInstance().createLoader(PLACEMENT);
            adLoader.load(1, new NativeAdLoader.AdLoadCallback() {
                @Override
                public void onAdReceived(NativeAdLoader adLoader, List<NativeAdBase> nativeAds) {
                    Logger.d(TAG, "onAdReceived: " + nativeAds.size());
                    // Only the first ad is used; an empty list leaves adShown false.
                    if (!nativeAds.isEmpty()) {
                        renderAd(container, nativeAds.get(0), type);
                    }
                }

                @Override
                public void onAdFinished(NativeAdLoader adLoader, RequestError error) {
                    Logger.d(TAG, "onAdFinished: " + (error != null ? error.getMessage() : "no error"));
                }
            });
        }
    }

    /**
     * @param adShown 显示为true
     */
    private void recordViewed(boolean adShown) {
        AdPrefs.record(PLACEMENT, adShown);
        AdAnalytics.logEvent("Launcher_AdChance_Viewed_In_App", PLACEMENT, String.valueOf(adShown));
    }

    public void onResume() {
        // Records the outcome of the last show, then frees the ad; adShown is not reset here, so a
        // second call records the same value again.
        recordViewed(adShown);
        release();
    }

    public void release() {
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
    }

    private boolean isEnabled(int type) {
        // Starts false, so type 3 or any other unlisted value disables the footer.
        boolean enabled = false;
        switch (type) {
            case 1:
                enabled = AssetConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "Emoji");
                break;
            case 2:
                enabled = AssetConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "CallFlash");
                break;
            case 4:
                enabled = AssetConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "Weather");
                break;
            case 5:
                enabled = AssetConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "Games");
                break;
        }
        return enabled;
    }

    private void renderAd(final ViewGroup container, NativeAdBase ad, int type) {
        // Frees any earlier ad before taking ownership of the new one.
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
        nativeAd = ad;
        // With no container the ad cannot be shown, so release frees the ad just taken and cancels
        // the loader.
        if (container == null) {
            release();
            return;
        }
        Context context = container.getContext();
        ViewGroup adView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ke, container, false);
        NativeAdContainerView nativeAdViews2 = new NativeAdContainerView(context);
        nativeAdViews2.setContentView(adView);
        AcbNativeAdIconView iconView = (AcbNativeAdIconView) adView.findViewById(R.id.amf);
        // The icon is requested at 47dp square.
        iconView.setTargetSizePX(DisplayUtils.dpToPx(47f), DisplayUtils.dpToPx(47f));
        iconView.setDefaultIcon(defaultIcon);
        nativeAdViews2.setAdIconView(iconView);

        TextView titleView = (TextView) adView.findViewById(R.id.ami);
        TextView bodyView = (TextView) adView.findViewById(R.id.amh);
        // weather footer
        if(type==4){
            // For the weather footer, the layout's text colors are replaced with a white title and
            // a grey body.
            titleView.setTextColor(Color.parseColor("#ffffff"));
            bodyView.setTextColor(Color.parseColor("#6e6e6e"));
        }
        nativeAdViews2.setAdTitleView(titleView);
        nativeAdViews2.setAdBodyView(bodyView);
        nativeAdViews2.setAdActionView(adView.findViewById(R.id.ame));
        nativeAdViews2.setAdChoiceView((ViewGroup) adView.findViewById(R.id.amj));
        // build follows all the setters and comes before bindAd fills the views with the ad's
        // content.
        nativeAdViews2.build();

        nativeAdViews2.bindAd(nativeAd, null);

        container.addView(nativeAdViews2);
        // Set only once the view is attached, so onResume records true only for a rendered ad.
        adShown = true;
        String pageName = getSourceName(type);
        // getSourceName returns an empty string for unknown types, but isEnabled already stops
        // those before any load.
        if (!TextUtils.isEmpty(pageName)) {
            Analytics.logEvent("FeatureFooter_AD_Show_From", "show_from", pageName);
            AdAnalytics.logEvent("Launcher_AdShow_Analysis", "FeatureFooter", pageName);
        }

        // Slides the container from 75.3dp below its place up to 0 over 250 ms; it is made visible
        // only when the animation starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", DisplayUtils.dpToPx(75.3f), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }
        });
        animator.setInterpolator(InterpolatorFactory.create(0.0f, 0.0f, 0.6f, 1.0f));
        animator.setDuration(250);
        animator.start();

    }

    private String getSourceName(int type) {
        String pageName = "";
        switch (type) {
            case 1:
                pageName = "emoji";
                break;
            case 2:
                pageName = "callflash";
                break;
            case 4:
                pageName = "weather";
                break;
            case 5:
                pageName = "games";
                break;
        }
        return pageName;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialization ensures it is created once.
     */
    static class SingletonHolder {
        private static final FeatureFooterAd INSTANCE = new FeatureFooterAd();
    }
}
