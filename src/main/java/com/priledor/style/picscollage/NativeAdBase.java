package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * A loaded native ad. NativeAdContainerView.bindAd fills a layout from it: title, body and call to action
 * text, the icon and main image (by URL, or the network's own icon/media view), the AdChoices
 * mark, then the network registers the views for clicks and may wrap the layout in its own view.
 * Each network subclass overrides the hooks it needs; the hooks come in several names (for example
 * getBody, getDescription and getBodyText; isIncomplete, hasMissingViews, isMissingViews and
 * isAdChoiceMissing) and the base asks every one of them. Clicks reach the click listeners; release
 * lets the network ad go.
 */
public abstract class NativeAdBase extends BaseAd {
    /** Display flag: show the network's AdChoices mark. */
    public static final int FLAG_AD_CHOICES = 1;
    /** Display flag: show the "AD" corner badge. */
    public static final int FLAG_AD_CORNER = 2;
    /** Display flag: play video in the network's media view; networks without one clear it. */
    protected static final int mediaFlag = 4;

    /**
     * Told when the user clicks the ad.
     */
    public interface OnAdClickListener {
        void onAdClick(NativeAdBase ad);
    }

    protected Context context;
    private final List<OnAdClickListener> clickListeners = new ArrayList<>();
    private NativeAdContainerView boundViews;
    private boolean viewPrepared;
    private boolean displayed;
    private int flags = FLAG_AD_CHOICES | FLAG_AD_CORNER;
    private boolean released;

    public NativeAdBase(AdContext config) {
        super(config);
        context = BaseApplication.getContext();
    }

    /**
     * A native ad can be shown while it is loaded, not expired and not released.
     */
    @Override
    public boolean canShow(Object uiContext) {
        return !released && !isExpired();
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        if (listener != null && !clickListeners.contains(listener)) {
            clickListeners.add(listener);
        }
    }

    public void setClickListener(OnAdClickListener listener) {
        setOnAdClickListener(listener);
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    // ---- content of the ad; each network overrides the getters it has ----

    public String getTitle() {
        return "";
    }

    public String getBodyText() {
        return "";
    }

    public String getDescription() {
        return getBodyText();
    }

    public String getBody() {
        return getDescription();
    }

    public String getCallToAction() {
        return "";
    }

    public String getIconImageUrl() {
        return "";
    }

    public String getIconUrl() {
        return getIconImageUrl();
    }

    public String getMainImageUrl() {
        return "";
    }

    public String getImageUrl() {
        return getMainImageUrl();
    }

    public String getPrivacyUrl() {
        return "";
    }

    public String getAdChoicesUrl() {
        return getPrivacyUrl();
    }

    public String getAdChoiceText() {
        return "";
    }

    public boolean isAdChoiceAvailable() {
        return !TextUtils.isEmpty(getAdChoicesUrl());
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdvertiser() {
        return getAdvertiserName();
    }

    public String getSocialContext() {
        return "";
    }

    public String getAdId() {
        return "";
    }

    public List<String> getAssetKeys() {
        return new ArrayList<>();
    }

    public boolean supportsMediaView() {
        return false;
    }

    public boolean supportsMedia() {
        return supportsMediaView();
    }

    /**
     * Applies display flags (FLAG_AD_CHOICES, FLAG_AD_CORNER); a network clears the flags it does not
     * support before calling this.
     */
    public void applyFlags(int flags, boolean needApplyAll, NativeAdCallback callback) {
        this.flags = needApplyAll ? flags : (this.flags & flags);
        if (boundViews != null) {
            applyFlagsTo(boundViews);
        }
        if (callback != null) {
            callback.onFlagsApplied(this, this.flags);
        }
    }

    private void applyFlagsTo(NativeAdContainerView views) {
        if (views.getAdCornerView() != null) {
            views.getAdCornerView().setVisibility((flags & FLAG_AD_CORNER) != 0 ? View.VISIBLE : View.GONE);
        }
        if (views.getAdChoiceView() != null && (flags & FLAG_AD_CHOICES) == 0) {
            views.getAdChoiceView().setVisibility(View.GONE);
        }
    }

    // ---- binding hooks ----

    protected boolean isIncomplete(NativeAdContainerView views) {
        return false;
    }

    protected boolean hasMissingViews(NativeAdContainerView views) {
        return false;
    }

    protected boolean isMissingViews(NativeAdContainerView views) {
        return false;
    }

    protected boolean isAdChoiceMissing(NativeAdContainerView views) {
        return false;
    }

    /**
     * True when the layout lacks views this network requires; the layout is then shown plainly,
     * without the network's own view.
     */
    protected boolean isIncompleteView(NativeAdContainerView views) {
        return isIncomplete(views) || hasMissingViews(views) || isMissingViews(views) || isAdChoiceMissing(views);
    }

    /**
     * Runs once per bound layout, before the slots are filled.
     */
    protected void prepareView(NativeAdContainerView views) {
    }

    protected boolean isViewPrepared() {
        return viewPrepared;
    }

    protected void createIconView(Context context, AcbNativeAdIconView iconView) {
        iconView.loadIcon(getIconUrl());
    }

    protected void addIconView(Context context, AcbNativeAdIconView iconView) {
    }

    protected void createPrimaryView(Context context, AcbNativeAdPrimaryView primaryView) {
        primaryView.loadImage(getImageUrl());
    }

    protected void addMediaView(Context context, AcbNativeAdPrimaryView primaryView) {
    }

    protected void bindPrimaryView(Context context, AcbNativeAdPrimaryView primaryView) {
    }

    /**
     * Shows the AdChoices container when the ad has an AdChoices link; a network puts its mark in.
     */
    protected void addAdChoices(NativeAdContainerView views) {
        ViewGroup choice = views.getAdChoiceView();
        if (choice != null) {
            choice.setVisibility(isAdChoiceAvailable() && (flags & FLAG_AD_CHOICES) != 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The network takes the clickable views; by default each of them reports a click.
     */
    protected void registerViews(View container, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick();
                }
            });
        }
    }

    protected void registerClickViews(View container, List<View> clickViews) {
    }

    public View createView(NativeAdContainerView adViews, Context context, View convertView) {
        return convertView;
    }

    /**
     * The view that shows the ad: the layout itself, or a network's view around it.
     */
    public View createAdView(NativeAdContainerView adViews, Context context, View convertView) {
        return createView(adViews, context, convertView);
    }

    public void unregisterViews() {
    }

    public void clearView() {
    }

    /**
     * Fills the layout's slots from this ad and returns the view to show.
     */
    View attachTo(NativeAdContainerView views) {
        Context ctx = views.getContext();
        boundViews = views;
        if (!viewPrepared) {
            prepareView(views);
            viewPrepared = true;
        }
        TextView title = views.getAdTitleView();
        if (title != null) {
            title.setText(getTitle());
        }
        TextView body = views.getAdBodyView();
        if (body != null) {
            body.setText(getBody());
        }
        View action = views.getAdActionView();
        if (action instanceof TextView) {
            ((TextView) action).setText(getCallToAction());
        }
        AcbNativeAdIconView icon = views.getAdIconView();
        if (icon != null) {
            createIconView(ctx, icon);
            addIconView(ctx, icon);
        }
        AcbNativeAdPrimaryView primary = views.getAdPrimaryView();
        if (primary != null) {
            createPrimaryView(ctx, primary);
            addMediaView(ctx, primary);
            bindPrimaryView(ctx, primary);
        }
        addAdChoices(views);
        applyFlagsTo(views);
        View content = views.getContentView();
        List<View> clickable = views.getClickableViews();
        registerViews(content, clickable);
        registerClickViews(content, clickable);
        if (isIncompleteView(views)) {
            AdLogger.w("AcbNativeAd", "layout misses views of " + getVendor() + ", shown without its ad view");
            return content;
        }
        return createAdView(views, ctx, content);
    }

    void detachViews() {
        unregisterViews();
        clearView();
        boundViews = null;
        viewPrepared = false;
    }

    // ---- events ----

    public void onImpression() {
    }

    /**
     * A click on the ad: logged and passed to the click listeners.
     */
    protected void handleClick() {
        AdLogger.d("AcbNativeAd", "clicked: " + getVendor());
        for (OnAdClickListener l : new ArrayList<>(clickListeners)) {
            l.onAdClick(this);
        }
    }

    protected void notifyClick() {
        handleClick();
    }

    protected void recordClick() {
        handleClick();
    }

    protected void notifyNativeAdClicked() {
        handleClick();
    }

    // ---- release ----

    protected void onRelease() {
    }

    protected void destroyAds() {
    }

    protected void onDestroy() {
    }

    public void destroyNativeAd() {
    }

    /**
     * Lets the network ad and the bound views go; later calls do nothing.
     */
    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        if (boundViews != null) {
            detachViews();
        }
        clickListeners.clear();
        super.release();
        onRelease();
        destroyAds();
        onDestroy();
        destroyNativeAd();
    }
}
