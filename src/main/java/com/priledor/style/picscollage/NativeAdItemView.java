package com.priledor.style.picscollage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * Row view that shows one native ad. The inflated layout is wrapped in a NativeAdContainerView so each ad
 * slot (icon, title, body, image, action, choices) binds to its own child view.
 */
public class NativeAdItemView extends BaseItemView {
    private NativeAdContainerView adView;
    private NativeAdBase ad;

    public NativeAdItemView(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.u1, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Full width, height from content. The same params are reused when adView is added at the
        // end of the constructor.
        view.setLayoutParams(params);

        adView = new NativeAdContainerView(context);
        adView.addContentView(view);
        adView.setAdIconView((AcbNativeAdIconView) ViewUtils.findViewById(view, R.id.abn));
        adView.setAdTitleView((TextView) ViewUtils.findViewById(view, R.id.mn));
        TextView tv = (TextView) ViewUtils.findViewById(view, R.id.ba_);
        tv.setAlpha(0.5F);
        adView.setAdBodyView(tv);
        AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) ViewUtils.findViewById(view, R.id.abl);
        primaryView.setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setAdPrimaryView(primaryView);
        TextView actionView = (TextView) ViewUtils.findViewById(view, R.id.abo);
        adView.setAdActionView(actionView);
        actionView.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
        adView.setAdChoiceView((FrameLayout) ViewUtils.findViewById(view, R.id.ba9));
        // Runs only after every slot view has been assigned above.
        adView.setupViews();

        addView(adView, params);
    }

    @Override
    public void getIndex() {
        // A value that is not a NativeAdBase leaves the previously bound ad and views unchanged.
        Object value = item.getValue();
        if (value instanceof NativeAdBase) {
            ad = (NativeAdBase) value;
            // The ad is flagged as displayed before its content is filled in.
            ad.setDisplayed(true);
            adView.fillNativeAd(ad, null);
        }
    }
}
