package com.priledor.style.picscollage;

import android.content.Context;

import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.customize.theme.ThemeAutoScrollCircleLayout;

import java.util.List;

/** The auto-turning banner row of the hot theme grid: the running campaigns and promotions. */
public class PromotionBannerView extends BaseItemView {
    private final ThemeAutoScrollCircleLayout banner;

    public PromotionBannerView(Context context) {
        super(context);
        banner = new ThemeAutoScrollCircleLayout(context);
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(160)));
    }

    @Override
    protected void getIndex() {
        @SuppressWarnings("unchecked")
        List<BannerInfo> promotions = (List<BannerInfo>) item.getValue();
        banner.setData(promotions);
    }
}
