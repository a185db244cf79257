/*
 * Turns a list of ThemeInfo items into one image view per item for the auto-scrolling circle
 * layout it extends, loading each item's first image URL with placeholder and error drawables.
 * Each view keeps its ThemeInfo as its tag, and a click passes that tag to the listener set
 * through setOnItemClickListener, if one is set.
 */
package com.belbera.zodiac.launcher.customize.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.view.AutoScrollCircleLayout;
import com.priledor.style.picscollage.ImageLoader;
import com.priledor.style.picscollage.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme Dissertation auto scroll circle layout
 *
 */
public class DissertationAutoScrollCircleLayout extends AutoScrollCircleLayout<ThemeInfo> {
    public DissertationAutoScrollCircleLayout(Context context) {
        this(context, null);
    }

    public DissertationAutoScrollCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DissertationAutoScrollCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface ItemClickListener {
        void onItemClick(ThemeInfo themeInfo);
    }

    /**
     * Read at click time rather than when views are built, so a listener set or replaced after
     * createViews still receives clicks; while it is null, clicks do nothing.
     */
    private ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public List<View> createViews(List<ThemeInfo> bannerInfos) {
        List<View> result = new ArrayList<>();

        // Each item must have at least one entry in imageUrls, and only index 0 is shown.
        for (ThemeInfo themeInfo : bannerInfos) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageLoader.with(getContext())
                    .load(themeInfo.imageUrls.get(0))
                    .placeholder(R.drawable.ace)
                    .error(R.drawable.acl)
                    .into(imageView);

            // The tag lets the click handler recover the item from the clicked view alone.
            imageView.setTag(themeInfo);
            imageView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // 回调 setOnItemClickListener(DissertationAutoScrollCircleLayout.ItemClickListener listener) 来响应
                    itemClickListener.onItemClick((ThemeInfo) v.getTag());
                }
            });

            result.add(imageView);
        }

        return result;
    }
}
