/*
 * Hosts one express ad in a fragment whose root view doubles as the FrameLayout that receives it.
 * On each resume it loads the ad unless one has already loaded or the "ACB_PHONE_MESSAGE_AD_SHOW"
 * argument is false. Loading builds one ExpressAdView for the placement named in the arguments,
 * binds its custom layout ids and prepares it. When rendering is ready, the view is added to the
 * container. Load, render and failure outcomes go to an optional AdFragmentListener, and onDestroy
 * tears the ad view down.
 */
package com.priledor.style.picscollage;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;

public class AdFragment extends Fragment {
    /**
     * Root view cast to FrameLayout, resolved lazily in showAd; the rendered ad view is added
     * here.
     */
    private FrameLayout container;
    private ExpressAdView adView;
    private String placement;
    private AdFragmentListener listener;
    /**
     * Set by the load callback; once true, maybeShowAd stops calling showAd on later resumes.
     */
    private boolean adLoaded;


    /**
     * Callbacks check the listener for null when they fire, so it can be set or changed at any
     * time before the events arrive.
     */
    public void setListener(AdFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is inflated without attaching; showAd later casts getView() to FrameLayout, so
        // this layout's root must be a FrameLayout.
        return inflater.inflate(R.layout.ao, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        maybeShowAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs only when an ad view was created; child views are removed from the
        // container before the ad view itself is destroyed.
        if (adView != null) {
            container.removeAllViews();
            container = null;
            adView.destroy();
            adView = null;
        }
    }

    public void showAd() {
        // Resolved here rather than in onCreateView, since getView() only returns the inflated
        // root once onCreateView has run.
        if (container == null) {
            container = (FrameLayout) getView();
        }
        loadAd(getActivity());
    }

    private void maybeShowAd() {
        // getArguments() must be non-null; a missing flag defaults to true, so the ad is requested
        // unless the arguments explicitly set it false.
        if (!adLoaded && getArguments().getBoolean("ACB_PHONE_MESSAGE_AD_SHOW", true)) {
            showAd();
        }
    }

    private void loadAd(Context ctx) {
        // Makes loading one-shot per fragment instance: later showAd calls find adView set and
        // neither rebuild nor re-prepare it.
        if (adView == null) {
            placement = getArguments().getString("ad_placement");
            adView = new ExpressAdView(ctx, placement, null);
            AdCustomLayout customLayout = new AdCustomLayout(R.layout.ap);
            customLayout.setTitleId(R.id.jh);
            customLayout.setDescriptionId(R.id.jd);
            customLayout.setIconId(R.id.jf);
            customLayout.setActionButtonId(R.id.jg);
            customLayout.setImageId(R.id.je);
            customLayout.setChoiceViewId(R.id.jc);
            adView.setCustomLayout(customLayout);
            adView.setAutoSwitchAd(0);
            adView.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
                @Override
                public void onAdFailed(ExpressAdView expressAdView) {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }

                @Override
                public void onAdLoaded(ExpressAdView expressAdView) {
                    // Recorded before notifying, so later resumes skip reloading even if the
                    // listener is null.
                    adLoaded = true;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            });
            adView.prepareAd(new ExpressAdView.ExpressAdRenderCallback() {
                @Override
                public void onAdReady(ExpressAdView ad, float height) {
                    if (listener != null) {
                        listener.onAdShown();
                    }
                    // Reports onAdShown first, then centers the ad and adds it to the container at
                    // full width and height.
                    adView.setGravity(Gravity.CENTER);
                    container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }

                @Override
                public void onAdError(ExpressAdView ad, RequestError error) {

                }
            });
        }
    }

    /**
     * Callbacks bridged from ExpressAdView: onAdLoaded and onAdFailed come from the load listener,
     * onAdShown from the render callback once the view is ready.
     */
    public interface AdFragmentListener {

        void onAdLoaded();

        void onAdShown();

        void onAdFailed();
    }
}
