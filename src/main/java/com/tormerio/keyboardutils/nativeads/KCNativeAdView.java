/*
 * Loads at most one native ad and binds it into the caller's layout, which is wrapped in a
 * NativeAdContainerView that becomes this view's only child. The view goes from idle to loading
 * (loader set) to shown (ad set) and ends once released. loadAd, the load callbacks and release
 * all check these fields. The layout must be set before the ad arrives, or the ad is dropped.
 */
package com.tormerio.keyboardutils.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.RequestError;
import com.priledor.style.picscollage.NativeAdLoader;
import com.priledor.style.picscollage.AdLoaderFactory;
import com.priledor.style.picscollage.NativeAdBase;
import com.priledor.style.picscollage.AdLogger;
import com.priledor.style.picscollage.NativeAdContainerView;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * Shows one native ad of a placement in the caller's ad layout (setAdLayoutView). The layout's
 * slots are found by id: ad_title, ad_subtitle, ad_icon, ad_cover_img, ad_call_to_action and
 * ad_choice (icon and cover may be containers; the ad's icon/image view is put in them).
 * loadAd(placement) loads the ad; once it has come the ad is shown here and the loaded listener
 * told; isAdShown() tells whether an ad is shown. A click reaches the clicked listener. release()
 * lets the ad go.
 */
public class KCNativeAdView extends FrameLayout {

    public interface OnAdLoadedListener {
        void onAdLoaded(KCNativeAdView view);
    }

    public interface OnAdClickedListener {
        void onAdClicked(KCNativeAdView view);
    }

    private View adLayoutView;
    private OnAdLoadedListener loadedListener;
    private OnAdClickedListener clickedListener;
    private NativeAdLoader loader;
    private NativeAdBase ad;
    private NativeAdContainerView adViews;
    private boolean released;

    public KCNativeAdView(Context context) {
        super(context);
    }

    public void setAdLayoutView(View layoutView) {
        this.adLayoutView = layoutView;
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
        this.loadedListener = listener;
    }

    public void setOnAdClickedListener(OnAdClickedListener listener) {
        this.clickedListener = listener;
    }

    /**
     * Loads one ad of the placement; a load already running or an ad already shown is kept.
     */
    public void loadAd(String placement) {
        // Once released the view never loads again, as nothing resets released.
        if (released || loader != null || ad != null) {
            return;
        }
        loader = AdLoaderFactory.getInstance().createLoader(placement);
        // The callbacks clear loader first, so isAdLoading() turns false on success or failure.
        // After a failure or an empty result ad is still null, so a later loadAd can try again.
        loader.load(1, new NativeAdLoader.AdLoadCallback() {
            @Override
            public void onAdLoaded(NativeAdLoader l, List<NativeAdBase> ads) {
                loader = null;
                if (!ads.isEmpty()) {
                    showAd(ads.get(0));
                }
            }

            @Override
            public void onAdFailed(NativeAdLoader l, RequestError error) {
                loader = null;
                AdLogger.d("KCNativeAdView", "no ad: " + error);
            }
        });
    }

    /**
     * True once an ad is shown in this view.
     */
    public boolean isAdShown() {
        return ad != null;
    }

    public boolean isAdLoading() {
        return loader != null;
    }

    private void showAd(NativeAdBase nativeAd) {
        // An ad that comes after release(), or when no layout is set, is released at once instead
        // of being kept.
        if (released || adLayoutView == null) {
            nativeAd.release();
            return;
        }
        ad = nativeAd;
        adViews = new NativeAdContainerView(getContext());
        // The slots are looked up in the caller's layout; a slot that is missing or of another
        // type is left unbound.
        adViews.setContentView(adLayoutView);
        View title = adLayoutView.findViewById(R.id.ad_title);
        if (title instanceof TextView) {
            adViews.setAdTitleView((TextView) title);
        }
        View subtitle = adLayoutView.findViewById(R.id.ad_subtitle);
        if (subtitle instanceof TextView) {
            adViews.setAdBodyView((TextView) subtitle);
        }
        View action = adLayoutView.findViewById(R.id.ad_call_to_action);
        if (action != null) {
            adViews.setAdActionView(action);
        }
        View icon = adLayoutView.findViewById(R.id.ad_icon);
        // The icon slot may be the ad icon view itself or a ViewGroup that gets a new icon view
        // filling it; any other type leaves the icon unbound.
        if (icon instanceof AcbNativeAdIconView) {
            adViews.setAdIconView((AcbNativeAdIconView) icon);
        } else if (icon instanceof ViewGroup) {
            AcbNativeAdIconView iconView = new AcbNativeAdIconView(getContext());
            ((ViewGroup) icon).addView(iconView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adViews.setAdIconView(iconView);
        }
        View cover = adLayoutView.findViewById(R.id.ad_cover_img);
        // The cover slot follows the same rule, with the primary view.
        if (cover instanceof AcbNativeAdPrimaryView) {
            adViews.setAdPrimaryView((AcbNativeAdPrimaryView) cover);
        } else if (cover instanceof ViewGroup) {
            AcbNativeAdPrimaryView primaryView = new AcbNativeAdPrimaryView(getContext());
            ((ViewGroup) cover).addView(primaryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adViews.setAdPrimaryView(primaryView);
        }
        View choice = adLayoutView.findViewById(R.id.ad_choice);
        if (choice instanceof ViewGroup) {
            adViews.setAdChoiceView((ViewGroup) choice);
        }
        adViews.build();
        adViews.bindAd(ad, null);
        // The listener is set on the ad and reports this view, so a caller with several of these
        // views can tell which one was clicked.
        ad.setOnAdClickListener(new NativeAdBase.OnAdClickListener() {
            @Override
            public void onAdClick(NativeAdBase clicked) {
                if (clickedListener != null) {
                    clickedListener.onAdClicked(KCNativeAdView.this);
                }
            }
        });
        // Earlier children are cleared first, so the ad container is the only child: full width,
        // as tall as its content.
        removeAllViews();
        addView(adViews, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This is the only path that calls the loaded listener, after the ad is in place; a failed
        // or empty load never does.
        if (loadedListener != null) {
            loadedListener.onAdLoaded(this);
        }
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        // A running load is cancelled; if its result still arrives, showAd sees released and lets
        // the ad go.
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        if (ad != null) {
            // The views come out before the ad is released, and ad is cleared so isAdShown() turns
            // false.
            removeAllViews();
            ad.release();
            ad = null;
            adViews = null;
        }
    }
}
