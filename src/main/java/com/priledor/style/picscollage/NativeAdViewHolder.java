/*
 * Builds a native ad row once per holder. It inflates the ad layout, wraps it in a
 * NativeAdContainerView, registers the icon, title, body, choice and action views with that
 * wrapper, then adds the wrapper to the row's FrameLayout. Binding an ad later needs no layout
 * lookups.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout container;
    public NativeAdContainerView adView;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
        container = (FrameLayout) ViewUtils.findView(itemView, R.id.bgg);

        // construct native ad view
        View adContainer = LayoutInflater.from(itemView.getContext()).inflate(R.layout.wh, container, false);
        adView = new NativeAdContainerView(itemView.getContext());
        adView.setContentView(adContainer);

        // pass views to ad
        AcbNativeAdIconView adIconView = (AcbNativeAdIconView) ViewUtils.findView(adContainer, R.id.bh5);
        // Asks for a 38 dp square icon, converted to pixels for the current screen density.
        adIconView.setTargetSizePX(DisplayUtils.dpToPx(38.0F), DisplayUtils.dpToPx(38.0F));
        adView.setAdIconView(adIconView);
        TextView adTitleView = (TextView) ViewUtils.findView(adContainer, R.id.bh7);
        adView.setAdTitleView(adTitleView);
        TextView adBodyView = (TextView) ViewUtils.findView(adContainer, R.id.bh8);
        adView.setAdBodyView(adBodyView);
        ViewGroup adChoiceView = (ViewGroup) ViewUtils.findView(adContainer, R.id.bh9);
        adView.setAdChoiceView(adChoiceView);
        TextView adActionView = (TextView) ViewUtils.findView(adContainer, R.id.bh6);
        adView.setAdActionView(adActionView);

        // Added last, so the wrapper is already holding its content and registered views when it
        // enters the row.
        container.addView(adView);
    }
}
