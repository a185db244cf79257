package com.priledor.style.picscollage;

import android.text.TextUtils;

import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The theme store's part of the config ("Themes"): the online themes (OnlineDescriptions, keyed by
 * package), theme groups and categories, featured and recommended lists, promotions (pushed and
 * shown as banners), campaigns, and the list paging values.
 */
public class PromotionConfig {

    private PromotionConfig() {
    }

    private static Map<String, Object> descriptions() {
        Object descriptions = AssetConfig.getMap("Themes").get("OnlineDescriptions");
        if (descriptions instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) descriptions;
            return map;
        }
        return Collections.emptyMap();
    }

    /** Every online theme of the config, newest (highest sort id) first. */
    public static List<ThemeInfo> getThemes() {
        Map<String, Object> descriptions = descriptions();
        List<ThemeInfo> themes = new ArrayList<>();
        for (String packageName : descriptions.keySet()) {
            themes.add(ThemeInfo.create(packageName, descriptions));
        }
        Collections.sort(themes, (t1, t2) -> Long.compare(t2.sortId, t1.sortId));
        return themes;
    }

    /** The theme of this package as the config describes it (not valid if it is not described); null without a package. */
    public static ThemeInfo getTheme(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return ThemeInfo.create(packageName, descriptions());
    }

    public static ThemeInfo getThemeInfo(String packageName) {
        return getTheme(packageName);
    }

    /** The other online themes, newest first. */
    public static List<ThemeInfo> getRelatedThemes(ThemeInfo theme) {
        List<ThemeInfo> related = getThemes();
        for (int i = related.size() - 1; i >= 0; i--) {
            if (theme != null && TextUtils.equals(related.get(i).packageName, theme.packageName)) {
                related.remove(i);
            }
        }
        return related;
    }

    /** Packages the store lists first (Themes/Featured). */
    public static List<String> getFeaturedThemes() {
        return AssetConfig.getStringList("Themes", "Featured");
    }

    /** Packages the store recommends (Themes/Recommended). */
    public static List<String> getRecommendedThemes() {
        return AssetConfig.getStringList("Themes", "Recommended");
    }

    /** The store's theme groups in config order (Themes/Groups: [{Id, Themes: [packages]}]). */
    @SuppressWarnings("unchecked")
    public static List<ThemeIdMap> getThemeGroups() {
        List<ThemeIdMap> groups = new ArrayList<>();
        for (Object group : AssetConfig.getList("Themes", "Groups")) {
            if (group instanceof Map) {
                groups.add(ThemeIdMap.get((Map<String, ?>) group));
            }
        }
        return groups;
    }

    /** The themes of one category (Themes/Categories/NAME: {Id, Themes: [packages]}); empty when absent. */
    public static Map<String, ?> getCategoryThemes(String category) {
        if (category == null) {
            return Collections.emptyMap();
        }
        return AssetConfig.getMap("Themes", "Categories", category);
    }

    /** The promotions' config map (Themes/Promotions: {LandingPage, Items}), read by ThemePromotions. */
    public static Map<String, ?> getPromotionConfig() {
        return AssetConfig.getMap("Themes", "Promotions");
    }

    public static List<PromotionItem> getPromotions() {
        return new ThemePromotions(getPromotionConfig()).promotions;
    }

    /** How many promotions may ever be pushed (Themes/Push/MaxCount); negative: no limit. */
    public static int getMaxNotifications() {
        return AssetConfig.getInt(-1, "Themes", "Push", "MaxCount");
    }

    /** The campaigns (Themes/Campaign: {Enabled, ShowInHot, ShowInStore, Campaigns: [campaign maps]}). */
    @SuppressWarnings("unchecked")
    public static CampaignConfig getCampaignConfig() {
        CampaignConfig config = new CampaignConfig();
        config.enabled = AssetConfig.getBoolean(false, "Themes", "Campaign", "Enabled");
        config.showInHot = AssetConfig.getBoolean(false, "Themes", "Campaign", "ShowInHot");
        config.showInStore = AssetConfig.getBoolean(false, "Themes", "Campaign", "ShowInStore");
        for (Object campaign : AssetConfig.getList("Themes", "Campaign", "Campaigns")) {
            if (campaign instanceof Map) {
                config.campaigns.add(CampaignBean.fromMap((Map<String, ?>) campaign));
            }
        }
        return config;
    }

    /** The pictures offered at the app-drawer entrance, name to URL (Themes/AppDrawerEntrance). */
    public static Map<String, String> getMap() {
        return RemoteConfig.getMap("Themes", "AppDrawerEntrance");
    }

    /** The sort id up to which the theme list shows themes before new ones are revealed. */
    public static int getDefaultTopId() {
        return AssetConfig.getInt(0, "Themes", "DefaultTopId");
    }

    /** How many newer themes the list reveals at a time (Themes/PageSize). */
    public static int getPageSize() {
        return AssetConfig.getInt(2, "Themes", "PageSize");
    }
}
