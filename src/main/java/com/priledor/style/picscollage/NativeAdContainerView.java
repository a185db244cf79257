package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * Container of a native ad layout. The caller gives it the layout (setContentView/addContentView)
 * and the layout's slot views (title, body, icon, primary image, call to action, AdChoices);
 * build()/setupViews() adds the "AD" corner badge, and bindAd/fillNativeAd fills the slots from an
 * ad, which may wrap the layout in its network's own view.
 */
public class NativeAdContainerView extends FrameLayout {
    private View contentView;
    private TextView adTitleView;
    private TextView adBodyView;
    private View adActionView;
    private AcbNativeAdIconView adIconView;
    private AcbNativeAdPrimaryView adPrimaryView;
    private ViewGroup adChoiceView;
    private TextView adCornerView;
    private NativeAdBase boundAd;

    public NativeAdContainerView(Context context) {
        super(context);
    }

    public NativeAdContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void addContentView(View view) {
        setContentView(view);
    }

    public View getContentView() {
        return contentView;
    }

    public void setAdTitleView(TextView view) {
        adTitleView = view;
    }

    public void setAdBodyView(TextView view) {
        adBodyView = view;
    }

    public void setAdActionView(View view) {
        adActionView = view;
    }

    public void setAdIconView(AcbNativeAdIconView view) {
        adIconView = view;
    }

    public void setAdPrimaryView(AcbNativeAdPrimaryView view) {
        adPrimaryView = view;
    }

    public void setAdChoiceView(ViewGroup view) {
        adChoiceView = view;
    }

    public TextView getAdTitleView() {
        return adTitleView;
    }

    public TextView getAdBodyView() {
        return adBodyView;
    }

    public View getAdActionView() {
        return adActionView;
    }

    public AcbNativeAdIconView getAdIconView() {
        return adIconView;
    }

    public AcbNativeAdPrimaryView getAdPrimaryView() {
        return adPrimaryView;
    }

    public ViewGroup getAdChoiceView() {
        return adChoiceView;
    }

    public View getAdCornerView() {
        return adCornerView;
    }

    /**
     * The slot views an ad registers for clicks: every slot that is set.
     */
    List<View> getClickableViews() {
        List<View> views = new ArrayList<>();
        for (View v : new View[]{adTitleView, adBodyView, adActionView, adIconView, adPrimaryView}) {
            if (v != null) {
                views.add(v);
            }
        }
        return views;
    }

    /**
     * Puts the layout in the container with the "AD" badge over its top-left corner. Runs once;
     * the slot views must be set before.
     */
    public void build() {
        if (adCornerView != null || contentView == null) {
            return;
        }
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        addView(contentView, lp != null ? new LayoutParams(lp.width, lp.height)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adCornerView = new TextView(getContext());
        adCornerView.setText("AD");
        adCornerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        adCornerView.setTextColor(Color.WHITE);
        adCornerView.setBackgroundColor(0x80000000);
        adCornerView.setPadding(4, 0, 4, 0);
        addView(adCornerView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
        if (adChoiceView != null) {
            adChoiceView.setVisibility(View.GONE);
        }
    }

    public void setupViews() {
        build();
    }

    public void registerViews() {
        build();
    }

    /**
     * Fills the slots from the ad and shows the ad's view. A second ad replaces the first, whose
     * views are let go.
     *
     * @param uiTag names the screen for the ad's impression log; may be null
     */
    public void bindAd(NativeAdBase ad, String uiTag) {
        build();
        if (boundAd != null && boundAd != ad) {
            boundAd.detachViews();
        }
        boundAd = ad;
        ad.setUiTag(uiTag);
        // The layout leaves the container first: a network may wrap it in its own view.
        if (contentView != null && contentView.getParent() == this) {
            removeView(contentView);
        }
        View adView = ad.attachTo(this);
        if (adView == null) {
            adView = contentView;
        }
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            addView(adView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void fillNativeAd(NativeAdBase ad, String uiTag) {
        bindAd(ad, uiTag);
    }
}
