package com.priledor.style.picscollage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * A view that shows one native ad of an express placement in the caller's layout (AdCustomLayout),
 * or the network's banner when the placement's network answers with a banner ad.
 * The ad is fetched through ExpressAdLoaderFactory as soon as a render callback is set (setRenderCallback)
 * or a show is asked (prepareAd, load, loadAd, render, startSwitching, onHeaderLaidOut); once
 * fetched it is rendered into the layout and the render callback told (with the rendered height in
 * dp), and once shown it is put in this view and the listener told. With setAutoSwitchAd(seconds)
 * above 0 a shown ad is replaced by a new one every that many seconds. A fetch that brings no ad
 * reaches the render callback's and the listener's failure calls. destroy()/release() let the ad go.
 */
public class ExpressAdView extends RelativeLayout {
    private static final String TAG = "ExpressAdView";

    /**
     * Told of the ad's life in the view; each caller overrides the calls it needs.
     */
    public interface ExpressAdListener {
        default void onAdLoaded(ExpressAdView view) {
        }

        default void onAdFailed(ExpressAdView view) {
        }

        default void onAdShown(ExpressAdView view) {
        }

        default void onAdViewed(ExpressAdView view) {
        }

        default void onAdClicked(ExpressAdView view) {
        }

        default void onAdClosed(ExpressAdView view) {
        }
    }

    public interface ExpressAdViewListener extends ExpressAdListener {
    }

    /**
     * Told when the ad is rendered (its height in dp) or could not be; the callers name the calls
     * in three ways and each overrides its own.
     */
    public interface ExpressAdRenderCallback {
        default void onAdRendered(ExpressAdView view, float height) {
        }

        default void onRender(ExpressAdView view, float height) {
        }

        default void onAdReady(ExpressAdView view, float height) {
        }

        default void onRenderFailed(ExpressAdView view, RequestError error) {
        }

        default void onAdFailed(ExpressAdView view, RequestError error) {
        }

        default void onAdError(ExpressAdView view, RequestError error) {
        }
    }

    private final String placement;
    private final String uiTag;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdCustomLayout customLayout;
    private ExpressAdListener listener;
    private ExpressAdRenderCallback renderCallback;
    private int autoSwitchSeconds;
    private NativeAdLoader loader;
    private BaseAd readyAd;
    private View readyView;
    private BaseAd shownAd;
    private View shownView;
    private boolean showWhenReady;
    private boolean released;

    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            showWhenReady = true;
            fetch();
        }
    };

    public ExpressAdView(Context context, String placement) {
        this(context, placement, null);
    }

    /**
     * @param uiTag names the screen in the ad's impression log; may be null
     */
    public ExpressAdView(Context context, String placement, String uiTag) {
        super(context);
        this.placement = placement;
        this.uiTag = uiTag;
    }

    public String getPlacement() {
        return placement;
    }

    public void setCustomLayout(AdCustomLayout layout) {
        this.customLayout = layout;
    }

    public void setExpressAdViewListener(ExpressAdListener listener) {
        this.listener = listener;
    }

    public void setRenderCallback(ExpressAdRenderCallback callback) {
        this.renderCallback = callback;
        fetch();
    }

    /** Fetches and renders the ad, tells the callback, and shows it in this view once ready. */
    public void prepareAd(ExpressAdRenderCallback callback) {
        showWhenReady = true;
        setRenderCallback(callback);
    }

    /**
     * @param seconds time a shown ad stays before the next replaces it; 0 or less never switches
     */
    public void setAutoSwitchAd(int seconds) {
        this.autoSwitchSeconds = seconds;
    }

    /**
     * True while an ad is fetched and rendered, shown or ready to be shown.
     */
    public boolean isReady() {
        return readyAd != null || shownAd != null;
    }

    public void load() {
        showWhenReady = true;
        if (readyAd != null) {
            show();
        } else {
            fetch();
        }
    }

    public void loadAd() {
        load();
    }

    public void render() {
        load();
    }

    public void startSwitching() {
        load();
    }

    /**
     * The list header holding this view was laid out: the ad is fetched and shown now.
     */
    public void onHeaderLaidOut() {
        load();
    }

    private void fetch() {
        if (released || loader != null || readyAd != null) {
            return;
        }
        loader = ExpressAdLoaderFactory.getInstance().createLoader(placement);
        loader.load(1, new NativeAdLoader.AdLoadCallback() {
            @Override
            public void onAdLoaded(NativeAdLoader l, List<NativeAdBase> ads) {
                loader = null;
                BaseAd ad = ads.isEmpty() ? ExpressAdLoaderFactory.getInstance().takeBanner(placement) : ads.get(0);
                if (ad != null) {
                    onAdFetched(ad);
                } else {
                    onFetchFailed(AdErrorFactory.create(9, "no ad"));
                }
            }

            @Override
            public void onAdFailed(NativeAdLoader l, RequestError error) {
                loader = null;
                onFetchFailed(error);
            }
        });
    }

    private void onAdFetched(BaseAd ad) {
        if (released) {
            ad.release();
            return;
        }
        if (customLayout == null && !(ad instanceof BannerAdBase)) {
            ad.release();
            onFetchFailed(AdErrorFactory.create(9, "no layout set"));
            return;
        }
        readyAd = ad;
        readyView = ad instanceof BannerAdBase ? bannerView((BannerAdBase) ad) : renderAd((NativeAdBase) ad);
        readyView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels),
                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        float heightDp = readyView.getMeasuredHeight() / getResources().getDisplayMetrics().density;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
        if (renderCallback != null) {
            renderCallback.onAdRendered(this, heightDp);
            renderCallback.onRender(this, heightDp);
            renderCallback.onAdReady(this, heightDp);
        }
        if (showWhenReady && readyAd != null) {
            show();
        }
    }

    private void onFetchFailed(RequestError error) {
        AdLogger.d(TAG, placement + ": no ad, " + error);
        if (renderCallback != null) {
            renderCallback.onRenderFailed(this, error);
            renderCallback.onAdFailed(this, error);
            renderCallback.onAdError(this, error);
        }
        if (listener != null) {
            listener.onAdFailed(this);
        }
    }

    /**
     * Inflates the caller's layout, puts the ad in its slots and wraps it for this view.
     */
    private View renderAd(final NativeAdBase ad) {
        Context context = getContext();
        View content = LayoutInflater.from(context).inflate(customLayout.getLayoutId(), this, false);
        NativeAdContainerView adViews = new NativeAdContainerView(context);
        adViews.setContentView(content);
        View title = find(content, customLayout.getTitleId());
        if (title instanceof TextView) {
            adViews.setAdTitleView((TextView) title);
        }
        View subtitle = find(content, customLayout.getSubtitleId());
        if (subtitle instanceof TextView) {
            adViews.setAdBodyView((TextView) subtitle);
        }
        View action = find(content, customLayout.getActionId());
        if (action != null) {
            adViews.setAdActionView(action);
        }
        View icon = find(content, customLayout.getIconId());
        if (icon instanceof AcbNativeAdIconView) {
            adViews.setAdIconView((AcbNativeAdIconView) icon);
        } else if (icon instanceof ViewGroup) {
            AcbNativeAdIconView iconView = new AcbNativeAdIconView(context);
            ((ViewGroup) icon).addView(iconView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adViews.setAdIconView(iconView);
        }
        View primary = find(content, customLayout.getPrimaryId());
        if (primary instanceof AcbNativeAdPrimaryView) {
            adViews.setAdPrimaryView((AcbNativeAdPrimaryView) primary);
        } else if (primary instanceof ViewGroup) {
            AcbNativeAdPrimaryView primaryView = new AcbNativeAdPrimaryView(context);
            ((ViewGroup) primary).addView(primaryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adViews.setAdPrimaryView(primaryView);
        }
        View choice = find(content, customLayout.getChoiceId());
        if (choice instanceof ViewGroup) {
            adViews.setAdChoiceView((ViewGroup) choice);
        }
        adViews.build();
        adViews.bindAd(ad, uiTag);
        ad.setOnAdClickListener(new NativeAdBase.OnAdClickListener() {
            @Override
            public void onAdClick(NativeAdBase clicked) {
                if (listener != null) {
                    listener.onAdClicked(ExpressAdView.this);
                }
            }
        });
        RelativeLayout wrapper = new RelativeLayout(context);
        wrapper.addView(adViews, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return wrapper;
    }

    /** The network's banner view, centred. */
    private View bannerView(BannerAdBase banner) {
        View view = banner.getView(getContext());
        RelativeLayout wrapper = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        wrapper.addView(view, params);
        return wrapper;
    }

    private static View find(View content, int id) {
        return id == 0 ? null : content.findViewById(id);
    }

    /**
     * Puts the rendered ad in this view in place of the one shown before, which is let go.
     */
    private void show() {
        showWhenReady = false;
        BaseAd oldAd = shownAd;
        if (shownView != null) {
            removeView(shownView);
        }
        shownAd = readyAd;
        shownView = readyView;
        readyAd = null;
        readyView = null;
        if (oldAd != null) {
            oldAd.release();
        }
        addView(shownView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        if (shownAd instanceof NativeAdBase) {
            ((NativeAdBase) shownAd).setDisplayed(true);
        }
        shownAd.recordImpression();
        if (listener != null) {
            listener.onAdShown(this);
            listener.onAdViewed(this);
        }
        if (autoSwitchSeconds > 0) {
            handler.removeCallbacks(switchRunnable);
            handler.postDelayed(switchRunnable, autoSwitchSeconds * 1000L);
        }
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        handler.removeCallbacks(switchRunnable);
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        if (readyAd != null) {
            readyAd.release();
            readyAd = null;
            readyView = null;
        }
        if (shownAd != null) {
            removeView(shownView);
            shownAd.release();
            shownAd = null;
            shownView = null;
            if (listener != null) {
                listener.onAdClosed(this);
            }
        }
    }

    public void destroy() {
        release();
    }
}
