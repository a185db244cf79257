/*
 * Shows a native ad in a dialog-style layout with a close button. Construction inflates the
 * dialog, wraps the ad layout in a KCNativeAdView and places it in the ad container. A global
 * layout listener starts a loading flash while the ad is still loading, onAdLoaded tells the
 * AdDialogListener the ad is ready, and a close tap or an ad click dismisses. Dismissal and window
 * detachment share one teardown that releases the ad view, removes the listener and clears the
 * reference, so it runs at most once.
 */
package com.tormerio.keyboardutils.adbuffer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tormerio.keyboardutils.nativeads.KCNativeAdView;
import com.tormerio.keyboardutils.view.FlashFrameLayout;
import com.priledor.style.picscollage.DialogUtils;
import com.priledor.style.picscollage.DrawableUtils;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.OtherResources;
import com.priledor.style.picscollage.PendingAd;

public class NativeAdDialogView extends RelativeLayout implements KCNativeAdView.OnAdLoadedListener , KCNativeAdView.OnAdClickedListener{

    private boolean skipAdInflate = false;
    private KCNativeAdView adView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private FlashFrameLayout loadingFlashContainer;
    private View closeButton;
    private PendingAd pendingAd;
    private AdDialogListener listener;
    /**
     * Limits the flash to the first layout pass that sees the ad loading. Teardown resets it so a
     * new ad view can flash again.
     */
    private boolean loadingFlashShown = false;

    public NativeAdDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NativeAdDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onAdClicked(final KCNativeAdView view) {
        dismiss();
    }

    private void initView() {
        inflate(getContext(), OtherResources.layout.native_ad_dialog, this);
        if (!skipAdInflate) {
            inflateAdView();
        }
        closeButton = findViewById(OtherResources.id.iv_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void inflateAdView() {
        // Inflated with a null root so it is not attached here; it becomes the ad's content
        // through setAdLayoutView.
        final View view = inflate(getContext(), OtherResources.layout.native_ad_dialog_adview, null);
        adView = new KCNativeAdView(getContext());
        adView.setAdLayoutView(view);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setOnAdLoadedListener(this);
        view.findViewById(OtherResources.id.ad_call_to_action).setBackgroundDrawable(DrawableUtils.getDrawable(OtherResources.drawable.ad_action_button_bg));
        loadingFlashContainer = view.findViewById(OtherResources.id.ad_loading_flash_container);
        adView.setOnAdClickedListener(this);
        // The same listener instance is kept so that exactly this object can later be removed from
        // the tree observer.
        if (null == layoutListener) {
            layoutListener = getLayoutListener();
        }
        adView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        ViewGroup adContainer = findViewById(OtherResources.id.fl_ad_container);
        // addView throws if the child already has a parent, so the ad view is detached from any
        // earlier parent first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adContainer.addView(adView);
    }

    // Starts the loading flash once, after the ad view has been laid out
    private ViewTreeObserver.OnGlobalLayoutListener getLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (null != adView && adView.isAdLoading() && !loadingFlashShown) {
                    loadingFlashContainer.startFlash();
                    loadingFlashShown = true;
                }
            }
        };
    }

    @Override
    public void onAdLoaded(final KCNativeAdView view) {
        Logger.d("onAdLoaded", "onAdLoaded");
        if (null != listener) {
            listener.onAdReady();
        }
    }

    /**
     * Reached from the close button and from an ad click. Clearing adView after release makes a
     * second dismiss, or a later detach, skip the teardown.
     */
    public void dismiss() {
        if (null != adView) {
            adView.release();
            loadingFlashShown = false;
            adView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            adView = null;
        }
        // With no pending ad, the host is told through the listener. Otherwise the dismissal goes
        // through DialogUtils with the pending ad, and onDismiss is not called.
        if (null == pendingAd) {
            if (null != listener) {
                listener.onDismiss();
            }
        } else {
            DialogUtils.dismiss(pendingAd);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != adView) {
            adView.release();
            loadingFlashShown = false;
            adView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            adView = null;
        }
    }

    public static String getNativeAdDialog() {
        return "NativeAdDialog";
    }

    /**
     * onAdReady fires from onAdLoaded; onDismiss fires from dismiss only when no pending ad is
     * set.
     */
    public interface AdDialogListener{
        void onDismiss();
        void onAdReady();
    }
}
