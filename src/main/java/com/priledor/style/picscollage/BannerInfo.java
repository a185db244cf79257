package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;

/** One page of the theme banner: a campaign, or a promoted theme with its picture and title. */
public class BannerInfo {
    public CampaignBean campaign;
    public String imageUrl;
    public String title;
    public String themePackageName;

    /** The banner page of a promotion (its campaign, or its theme's background and name). */
    public static BannerInfo from(PromotionItem promotion) {
        BannerInfo info = new BannerInfo();
        info.campaign = promotion.campaign;
        info.imageUrl = promotion.background;
        info.title = promotion.displayName;
        info.themePackageName = promotion.packageName;
        return info;
    }
}
