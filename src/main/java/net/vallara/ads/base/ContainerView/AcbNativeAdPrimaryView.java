package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Slot of a native ad layout for the ad's main image or media. By default it holds an ImageView
 * that shows the image URL; an ad network with a media view (video) puts it in with setNetworkView(view).
 */
public class AcbNativeAdPrimaryView extends FrameLayout {
    private final ImageView imageView;

    public AcbNativeAdPrimaryView(Context context) {
        this(context, null);
    }

    public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    /**
     * The ImageView of the slot, or null once a network's media view has replaced it.
     */
    public ImageView getImageView() {
        return imageView.getParent() == this ? imageView : null;
    }

    /**
     * Shows the network's media view in place of the ImageView.
     */
    public void setNetworkView(View view) {
        removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the ad's image URL into the ImageView; an empty URL leaves it blank.
     */
    public void loadImage(String url) {
        if (getImageView() != null && url != null && !url.isEmpty()) {
            Glide.with(getContext().getApplicationContext()).load(url).into(imageView);
        }
    }
}
