package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Slot of a native ad layout for the ad's icon. By default it holds an ImageView that shows the
 * icon URL (scaled to the target size when one is set, with the default icon until it arrives); an
 * ad network that draws its own icon view puts it in with setNetworkView(view).
 */
public class AcbNativeAdIconView extends FrameLayout {
    private final ImageView imageView;
    private int targetWidth;
    private int targetHeight;
    private Drawable defaultIcon;

    public AcbNativeAdIconView(Context context) {
        this(context, null);
    }

    public AcbNativeAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTargetSizePX(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    public void setDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        imageView.setImageDrawable(icon);
    }

    /**
     * The ImageView of the slot, or null once a network's own view has replaced it.
     */
    public ImageView getImageView() {
        return imageView.getParent() == this ? imageView : null;
    }

    /**
     * Shows the network's own icon view in place of the ImageView.
     */
    public void setNetworkView(View view) {
        removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads an icon URL into the ImageView; an empty URL keeps the default icon.
     */
    public void loadIcon(String url) {
        if (getImageView() == null || url == null || url.isEmpty()) {
            return;
        }
        if (targetWidth > 0 && targetHeight > 0) {
            Glide.with(getContext().getApplicationContext()).load(url).placeholder(defaultIcon)
                    .override(targetWidth, targetHeight).into(imageView);
        } else {
            Glide.with(getContext().getApplicationContext()).load(url).placeholder(defaultIcon).into(imageView);
        }
    }
}
