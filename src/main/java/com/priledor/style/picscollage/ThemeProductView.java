/*
 * Shows one theme store entry as a center-cropped cover as wide as the row. getIndex stores the
 * bound ProductDetails and loads its cover, and a tap opens the theme's online detail page, logged
 * with the entry's group.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.customize.activity.ThemeOnlineActivity;
import com.belbera.zodiac.launcher.view.RatioImageView;

/** A theme of the theme store: its cover; a tap opens the theme's detail. */
public class ThemeProductView extends BaseItemView {
    private final ImageView cover;
    private ProductDetails product;

    public ThemeProductView(Context context) {
        super(context);
        cover = new RatioImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> open());
    }

    private void open() {
        Context context = contextRef.get();
        // Does nothing if the context is gone, no entry is bound yet, or the entry carries no
        // theme info.
        if (context == null || product == null || product.themeInfo == null) {
            return;
        }
        Analytics.logEvent("Theme_Store_Theme_Clicked", "group", String.valueOf(product.groupId));
        context.startActivity(ThemeOnlineActivity.createIntent(context, product.themeInfo.packageName, "Store"));
    }

    @Override
    protected void getIndex() {
        product = (ProductDetails) item.getValue();
        // Without theme info no cover load starts, and nothing here changes what the cover already
        // shows.
        if (product.themeInfo != null) {
            ImageLoader.with(contextRef.get()).load(product.themeInfo.coverUrl)
                    .placeholder(R.drawable.ace).error(R.drawable.acl).into(cover);
        }
    }
}
