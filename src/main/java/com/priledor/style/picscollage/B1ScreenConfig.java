/*
 * Decides which B1 screen panels are enabled and shown, and with what weight, by combining remote
 * AssetConfig values under Application/B1Screen/<panel> with local PrefsStore keys. Enabled
 * switches come from AssetConfig alone, with a default of false. Shown flags and weights first
 * read a local key, then fall back to the remote ShowOrHide or ShowRank value, and finally to a
 * built-in default. The setters write those local keys, which the getters read ahead of the remote
 * value. isMasterEnabled also records the config version the first time it finds the master switch
 * on.
 */
package com.priledor.style.picscollage;

public class B1ScreenConfig {

    /**
     * Returns the remote MasterSwitch, default false. When the switch is on and no version has
     * been stored yet, it stores the current config version under
     * key_minus_one_earliest_enabled_version.
     */
    public static boolean isMasterEnabled() {
        boolean masterEnabled = AssetConfig.getBoolean(false, "Application", "B1Screen", "Master", "MasterSwitch");
        //记录总开关最低开启版本
        if (masterEnabled && PrefsStore.getPrefs(AppContext.context).getInt("key_minus_one_earliest_enabled_version", Integer.MAX_VALUE) == Integer.MAX_VALUE) {
            PrefsStore.getPrefs(AppContext.context).putInt("key_minus_one_earliest_enabled_version", BaseApplication.getConfig().version);
        }
        return masterEnabled;
    }

    /**
     * Remote-only switch for the most used apps panel; a missing config value means off.
     */
    public static boolean isMostAppsEnabled() {
        return AssetConfig.getBoolean(false, "Application", "B1Screen", "MostApps", "Switch");
    }

    /**
     * Remote-only clean center switch, default off.
     */
    public static boolean isCleanCenterEnabled() {
        return AssetConfig.getBoolean(false, "Application", "B1Screen", "CleanCenter", "Switch");
    }

    public static boolean isLuckyGameEnabled() {
        // Requires both the remote Game_Lucky switch and LuckyGameAvailability.isAvailable().
        // Short-circuit evaluation means the availability check runs only when the switch is on.
        return AssetConfig.getBoolean(false, "Application", "B1Screen", "Game_Lucky", "Switch") && LuckyGameAvailability.isAvailable();
    }

    /**
     * Remote-only games switch, default off.
     */
    public static boolean isGamesEnabled() {
        return AssetConfig.getBoolean(false, "Application", "B1Screen", "Games", "Switch");
    }

    /**
     * Remote-only weather switch, default off.
     */
    public static boolean isWeatherEnabled() {
        return AssetConfig.getBoolean(false, "Application", "B1Screen", "Weather", "Switch");
    }

    /**
     * Remote-only notes switch, default off.
     */
    public static boolean isNotesEnabled() {
        return AssetConfig.getBoolean(false, "Application", "B1Screen", "Notes", "Switch");
    }

    /**
     * Remote-only contacts switch, default off.
     */
    public static boolean isContactsEnabled() {
        return AssetConfig.getBoolean(false, "Application", "B1Screen", "Contacts", "Switch");
    }

    /**
     * Remote-only phone usage switch, default off.
     */
    public static boolean isPhoneUsageEnabled() {
        return AssetConfig.getBoolean(false, "Application", "B1Screen", "PhoneUsage", "Switch");
    }

    public static boolean isWallpaperEnabled() {
        // Unlike the other panels, this reads the leaf named Wallpaper rather than Switch under
        // the Wallpaper node; default off.
        return AssetConfig.getBoolean(false, "Application", "B1Screen", "Wallpaper", "Wallpaper");
    }

    public static boolean isEmojiEnabled() {
        // Remote-only emoji switch, default off.
        return AssetConfig.getBoolean(false, "Application", "B1Screen", "Emoji", "Switch");
    }

    public static boolean isCallFlashEnabled() {
        // Remote-only call flash switch, default off.
        return AssetConfig.getBoolean(false, "Application", "B1Screen", "CallFlash", "Switch");
    }


    /**
     * The default string "Show" makes a missing value count as shown. Any other value, compared
     * without regard to case, hides the panel. Each private *Shown method below applies the same
     * rule to its own node.
     */
    private static boolean isMasterShown() {
        return "Show".equalsIgnoreCase(AssetConfig.getString("Show", "Application", "B1Screen", "Master", "ShowOrHide"));
    }

    private static boolean isMostAppsShown() {
        return "Show".equalsIgnoreCase(AssetConfig.getString("Show", "Application", "B1Screen", "MostApps", "ShowOrHide"));
    }

    private static boolean isCleanCenterShown() {
        return "Show".equalsIgnoreCase(AssetConfig.getString("Show", "Application", "B1Screen", "CleanCenter", "ShowOrHide"));
    }

    private static boolean isLuckyGameShown() {
        return "Show".equalsIgnoreCase(AssetConfig.getString("Show", "Application", "B1Screen", "Game_Lucky", "ShowOrHide"));
    }

    private static boolean isGamesShown() {
        return "Show".equalsIgnoreCase(AssetConfig.getString("Show", "Application", "B1Screen", "Games", "ShowOrHide"));
    }

    private static boolean isWeatherShown() {
        return "Show".equalsIgnoreCase(AssetConfig.getString("Show", "Application", "B1Screen", "Weather", "ShowOrHide"));
    }

    private static boolean isNotesShown() {
        return "Show".equalsIgnoreCase(AssetConfig.getString("Show", "Application", "B1Screen", "Notes", "ShowOrHide"));
    }

    private static boolean isContactsShown() {
        return "Show".equalsIgnoreCase(AssetConfig.getString("Show", "Application", "B1Screen", "Contacts", "ShowOrHide"));
    }

    private static boolean isPhoneUsageShown() {
        return "Show".equalsIgnoreCase(AssetConfig.getString("Show", "Application", "B1Screen", "PhoneUsage", "ShowOrHide"));
    }

    private static boolean isCallFlashShown() {
        return "Show".equalsIgnoreCase(AssetConfig.getString("Show", "Application", "B1Screen", "CallFlash", "ShowOrHide"));
    }

    private static boolean isWallpaperShown() {
        return "Show".equalsIgnoreCase(AssetConfig.getString("Show", "Application", "B1Screen", "Wallpaper", "ShowOrHide"));
    }

    private static boolean isEmojiShown() {
        return "Show".equalsIgnoreCase(AssetConfig.getString("Show", "Application", "B1Screen", "Emoji", "ShowOrHide"));
    }


    /**
     * 以下用于分别获取B1屏各相关最终的显示情况
     * 显示与否等相关配置会读云端配置和本地的设置
     */
    public static boolean isMasterShowPref() {
        // The local key_minus_one_show value is used when present; otherwise the remote ShowOrHide
        // result is. The remote value is read on every call even when the local key exists,
        // because it is evaluated as the default argument.
        return PrefsStore.getPrefs(AppContext.context).getBoolean("key_minus_one_show", isMasterShown());
    }

    /**
     * 获取最常使用app显示与否
     */
    public static boolean isMostAppsShowPref() {
        // Local key_minus_one_frequent_apps_show first, then the remote MostApps visibility.
        return PrefsStore.getPrefs(AppContext.context).getBoolean("key_minus_one_frequent_apps_show", isMostAppsShown());
    }

    /**
     * 获取清理中心显示与否
     */
    public static boolean isCleanCenterShowPref() {
        // Local clean center key first, then the remote CleanCenter visibility.
        return PrefsStore.getPrefs(AppContext.context).getBoolean("key_minus_one_clean_center_show", isCleanCenterShown());
    }

    /**
     * 获取幸运游戏显示与否
     */
    public static boolean isLuckyGameShowPref() {
        // Only visibility is checked here; isLuckyGameEnabled separately adds the availability
        // check.
        return PrefsStore.getPrefs(AppContext.context).getBoolean("key_minus_one_lucky_game_show", isLuckyGameShown());
    }

    /**
     * 获取热门游戏显示与否
     */
    public static boolean isGamesShowPref() {
        return PrefsStore.getPrefs(AppContext.context).getBoolean("key_minus_one_popular_games_show", isGamesShown());
    }

    /**
     * 获取天气 显示与否
     */
    public static boolean isWeatherShowPref() {
        // Local weather key first, then the remote Weather visibility.
        return PrefsStore.getPrefs(AppContext.context).getBoolean("key_minus_one_weather_show", isWeatherShown());
    }

    /**
     * 获取笔记 显示与否
     */
    public static boolean isNotesShowPref() {
        return PrefsStore.getPrefs(AppContext.context).getBoolean("key_minus_one_notes_show", isNotesShown());
    }

    /**
     * 获取手机联系人 显示与否
     */
    public static boolean isContactsShowPref() {
        return PrefsStore.getPrefs(AppContext.context).getBoolean("key_minus_one_contacts_show", isContactsShown());
    }

    /**
     * 获取手机使用时长 显示与否
     */
    public static boolean isPhoneUsageShowPref() {
        // Local phone usage key first, then the remote PhoneUsage visibility.
        return PrefsStore.getPrefs(AppContext.context).getBoolean("key_minus_one_phone_usage_show", isPhoneUsageShown());
    }

    /**
     * 获取是否显示 来电炫屏
     */
    public static boolean isCallFlashShowPref() {
        // Local call flash key first, then the remote CallFlash visibility.
        return PrefsStore.getPrefs(AppContext.context).getBoolean("key_minus_one_call_flash_show", isCallFlashShown());
    }

    public static boolean isEmojiShowPref() {
        // Local emoji key first, then the remote Emoji visibility.
        return PrefsStore.getPrefs(AppContext.context).getBoolean("key_minus_one_emoji_show", isEmojiShown());
    }

    /**
     * 获取墙纸 显示与否
     */
    public static boolean isWallpaperShowPref() {
        // Local wallpaper key first, then the remote Wallpaper ShowOrHide value.
        return PrefsStore.getPrefs(AppContext.context).getBoolean("key_minus_one_wallpaper_show", isWallpaperShown());
    }


    /**
     * Writes the local master visibility that isMasterShowPref reads ahead of the remote value.
     * Each setter below does the same for its panel's key.
     */
    public static void setMasterShow(boolean show) {
        PrefsStore.getPrefs(AppContext.context).putBoolean("key_minus_one_show", show);
    }

    public static void setMostAppsShow(boolean show) {
        PrefsStore.getPrefs(AppContext.context).putBoolean("key_minus_one_frequent_apps_show", show);
    }

    public static void setCleanCenterShow(boolean show) {
        PrefsStore.getPrefs(AppContext.context).putBoolean("key_minus_one_clean_center_show", show);
    }

    public static void setLuckyGameShow(boolean show) {
        PrefsStore.getPrefs(AppContext.context).putBoolean("key_minus_one_lucky_game_show", show);
    }

    public static void setGamesShow(boolean show) {
        PrefsStore.getPrefs(AppContext.context).putBoolean("key_minus_one_popular_games_show", show);
    }

    public static void setWeatherShow(boolean show) {
        PrefsStore.getPrefs(AppContext.context).putBoolean("key_minus_one_weather_show", show);
    }

    public static void setNotesShow(boolean show) {
        PrefsStore.getPrefs(AppContext.context).putBoolean("key_minus_one_notes_show", show);
    }

    public static void setContactsShow(boolean show) {
        PrefsStore.getPrefs(AppContext.context).putBoolean("key_minus_one_contacts_show", show);
    }

    public static void setPhoneUsageShow(boolean show) {
        PrefsStore.getPrefs(AppContext.context).putBoolean("key_minus_one_phone_usage_show", show);
    }

    public static void setCallFlashShow(boolean show) {
        PrefsStore.getPrefs(AppContext.context).putBoolean("key_minus_one_call_flash_show", show);
    }

    public static void setWallpaperShow(boolean show) {
        PrefsStore.getPrefs(AppContext.context).putBoolean("key_minus_one_wallpaper_show", show);
    }

    public static void setEmojiShow(boolean show) {
        PrefsStore.getPrefs(AppContext.context).putBoolean("key_minus_one_emoji_show", show);
    }


    /**
     * Looks up the local key_minus_one_frequent_apps_weight first, then the remote MostApps
     * ShowRank, then 90. Built-in defaults across the panels are 99 call flash, 95 wallpaper, 90
     * most apps, 80 weather, 70 contacts, 60 clean center, 40 lucky game, 30 games, 20 notes, and
     * 10 for both phone usage and emoji.
     */
    public static int getMostAppsWeight() {
        return PrefsStore.getPrefs(AppContext.context).getInt("key_minus_one_frequent_apps_weight",
                AssetConfig.getInt(90, "Application", "B1Screen", "MostApps", "ShowRank"));
    }

    public static int getCleanCenterWeight() {
        return PrefsStore.getPrefs(AppContext.context).getInt("key_minus_one_clean_center_weight",
                AssetConfig.getInt(60, "Application", "B1Screen", "CleanCenter", "ShowRank"));
    }

    public static int getLuckyGameWeight() {
        return PrefsStore.getPrefs(AppContext.context).getInt("key_minus_one_lucky_game_weight",
                AssetConfig.getInt(40, "Application", "B1Screen", "Game_Lucky", "ShowRank"));
    }

    public static int getGamesWeight() {
        return PrefsStore.getPrefs(AppContext.context).getInt("key_minus_one_popular_games_weight",
                AssetConfig.getInt(30, "Application", "B1Screen", "Games", "ShowRank"));
    }

    public static int getWeatherWeight() {
        return PrefsStore.getPrefs(AppContext.context).getInt("key_minus_one_weather_weight",
                AssetConfig.getInt(80, "Application", "B1Screen", "Weather", "ShowRank"));
    }

    public static int getNotesWeight() {
        return PrefsStore.getPrefs(AppContext.context).getInt("key_minus_one_notes_weight",
                AssetConfig.getInt(20, "Application", "B1Screen", "Notes", "ShowRank"));
    }

    public static int getContactsWeight() {
        return PrefsStore.getPrefs(AppContext.context).getInt("key_minus_one_contacts_weight",
                AssetConfig.getInt(70, "Application", "B1Screen", "Contacts", "ShowRank"));
    }

    /**
     * Phone usage and emoji share the lowest default weight, 10.
     */
    public static int getPhoneUsageWeight() {
        return PrefsStore.getPrefs(AppContext.context).getInt("key_minus_one_phone_usage_weight", AssetConfig.getInt(10, "Application", "B1Screen", "PhoneUsage", "ShowRank"));
    }

    public static int getCallFlashWeight() {
        return PrefsStore.getPrefs(AppContext.context).getInt("key_minus_one_call_flash_weight", AssetConfig.getInt(99, "Application", "B1Screen", "CallFlash", "ShowRank"));
    }

    public static int getWallpaperWeight() {
        return PrefsStore.getPrefs(AppContext.context).getInt("key_minus_one_wallpaper_weight", AssetConfig.getInt(95, "Application", "B1Screen", "Wallpaper", "ShowRank"));
    }

    public static int getEmojiWeight() {
        return PrefsStore.getPrefs(AppContext.context).getInt("key_minus_one_emoji_weight", AssetConfig.getInt(10, "Application", "B1Screen", "Emoji", "ShowRank"));
    }

    /**
     * Stores a local weight that getMostAppsWeight returns ahead of the remote ShowRank. The value
     * is stored as given, with no range check; the weight setters below work the same way for
     * their own keys.
     */
    public static void setMostAppsWeight(int weight) {
        PrefsStore.getPrefs(AppContext.context).putInt("key_minus_one_frequent_apps_weight", weight);
    }

    public static void setCleanCenterWeight(int weight) {
        PrefsStore.getPrefs(AppContext.context).putInt("key_minus_one_clean_center_weight", weight);
    }

    public static void setLuckyGameWeight(int weight) {
        PrefsStore.getPrefs(AppContext.context).putInt("key_minus_one_lucky_game_weight", weight);
    }

    public static void setGamesWeight(int weight) {
        PrefsStore.getPrefs(AppContext.context).putInt("key_minus_one_popular_games_weight", weight);
    }

    public static void setWeatherWeight(int weight) {
        PrefsStore.getPrefs(AppContext.context).putInt("key_minus_one_weather_weight", weight);
    }

    public static void setNotesWeight(int weight) {
        PrefsStore.getPrefs(AppContext.context).putInt("key_minus_one_notes_weight", weight);
    }

    public static void setContactsWeight(int weight) {
        PrefsStore.getPrefs(AppContext.context).putInt("key_minus_one_contacts_weight", weight);
    }

    public static void setPhoneUsageWeight(int weight) {
        PrefsStore.getPrefs(AppContext.context).putInt("key_minus_one_phone_usage_weight", weight);
    }

    public static void setCallFlashWeight(int weight) {
        PrefsStore.getPrefs(AppContext.context).putInt("key_minus_one_call_flash_weight", weight);
    }

    public static void setWallpaperWeight(int weight) {
        PrefsStore.getPrefs(AppContext.context).putInt("key_minus_one_wallpaper_weight", weight);
    }

    public static void setEmojiWeight(int weight) {
        PrefsStore.getPrefs(AppContext.context).putInt("key_minus_one_emoji_weight", weight);
    }
}
