package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;

/**
 * One page of the theme banner: a campaign, or a promoted theme with its picture and title (the
 * promotions of the config are such pages, see PromotionItem).
 */
public class BannerInfo extends IconItem {
    public CampaignBean campaign;
    public String imageUrl;
    public String themePackageName;
}
