package com.priledor.style.picscollage;

import android.content.Context;

import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.customize.theme.ThemeAutoScrollCircleLayout;

import java.util.ArrayList;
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
        List<PromotionItem> promotions = (List<PromotionItem>) item.getValue();
        List<BannerInfo> pages = new ArrayList<>();
        for (PromotionItem promotion : promotions) {
            pages.add(BannerInfo.from(promotion));
        }
        banner.setData(pages);
    }
}
