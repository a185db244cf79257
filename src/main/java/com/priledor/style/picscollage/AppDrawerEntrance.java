/*
 * Chooses the artwork for the app drawer's entry point: either a random built-in category icon, or
 * a remote picture named in promotion and remote-config maps. The static fields are shared across
 * calls. getEntrancePicUrl first reads the pick stored by the previous call, then stores a fresh
 * random pick and starts preloading it. A picture chosen now can therefore appear only on a later
 * call, once cached. pickRandomCategoryIcon clears picName and sets category, while a successful
 * getEntrancePicUrl does the reverse, so getCategoryName and getPicName report whichever path ran
 * last.
 */
package com.priledor.style.picscollage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.R;

import java.util.HashMap;
import java.util.Map;

public class AppDrawerEntrance {
    private static PrefsStore prefs = PrefsStore.getInstance(AppConstants.context);
    private static Map<String, String> picMap = new HashMap<>();  // k 美图名字 v图片url
    private static String picName = "";
    private static String category = "";

    /**
     * Indexed in parallel with categoryNames; both arrays must keep the same length and order,
     * since one random index reads both.
     */
    private static int[] categoryIcons = { R.drawable.ic_theme, R.drawable.ic_live, R.drawable.ic_three_d, R.drawable.ic_wallpaper };
    private static String[] categoryNames = { "default", "live wallpaper", "3D wallpaper", "wallpaper" };

    public static int pickRandomCategoryIcon() {
        picName = "";
        final int index = FileNameUtils.randomIndex(categoryIcons.length);
        category = categoryNames[index];
        return categoryIcons[index];
    }

    public static String getCategoryName(){
        return category;
    }

    public static String getEntrancePicUrl(){
        // Both values are read before pickRandomPic runs, because that call overwrites the same
        // preference keys with the next pick.
        String url = prefs.getString("app_drawer_entrance_pic_url","");
        String nameStore = prefs.getString("app_drawer_entrance_pic_name","");
        pickRandomPic();
        // The stored picture is used only if its name differs from the current and default theme,
        // its URL is non-empty and the image is already cached; otherwise the result is an empty
        // string.
        if (isNewPicName(nameStore)&&!TextUtils.isEmpty(url)&&RemoteImageCache.getInstance().isCached(url)) {
            category = "";
            picName = nameStore;
        } else {
            url = "";
        }
        return url;
    }

    private static void pickRandomPic(){
        // Loaded lazily and kept until clearPicMap. If loading yields an empty map, the load is
        // retried on the next call.
        if (picMap.isEmpty()){
            picMap = loadPicMaps();
        }
        if (!picMap.isEmpty()){
            // values() and keySet() of the same unmodified HashMap iterate in matching order, so
            // one index pairs a name with its own URL.
            final int index = FileNameUtils.randomIndex(picMap.size());
            Object[] picUrls = picMap.values().toArray();  //url
            String pickName = String.valueOf(picMap.keySet().toArray()[index]);
            String pickUrl = String.valueOf(picUrls[index]);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("app_drawer_entrance_pic_name",pickName);
            editor.putString("app_drawer_entrance_pic_url",pickUrl);
            editor.apply();
            // Preloading here lets a later getEntrancePicUrl call pass its isCached check for this
            // pick.
            if (!RemoteImageCache.getInstance().isCached(pickUrl)){
                RemoteImageCache.getInstance().preload(pickUrl);
            }
        }

    }

    /**
     * Strips at most one leading "3d_" or "live_" before comparing, so "3d_Ocean" is checked as
     * "Ocean". An empty or missing name yields false.
     */
    private static boolean isNewPicName(String nameStore){
        boolean result = false;
        if (!TextUtils.isEmpty(nameStore)){
            if (nameStore.startsWith("3d_")){
                nameStore = nameStore.substring("3d_".length());
            }else if(nameStore.startsWith("live_")){
                nameStore = nameStore.substring("live_".length());
            }
            result = !(nameStore.equals(ThemeManager.getInstance().getCurrentTheme().name)||nameStore.equals(ThemeManager.getInstance().getDefaultThemeName()));
        }
        return result;
    }

    public static String getPicName(){
        return picName;
    }

    public static Map<String, String> loadPicMaps() {
        Map<String,String> promotionMap = PromotionConfig.getMap();  //推荐位美图
        Map<String, String> wallPager3DMap = RemoteConfig.getMap("3DWallpapers","AppDrawerEntrance");
        Map<String, String> liveWallpagerMap = new HashMap<>();
        liveWallpagerMap = RemoteConfig.getMap("LiveWallpapers","AppDrawerEntrance");
        return mergeMaps(promotionMap,wallPager3DMap,liveWallpagerMap);
    }

    /**
     * Maps are copied in argument order, so a name present in several maps keeps the URL from the
     * last one. For example, a live-wallpaper entry overrides a promotion entry with the same
     * name. Keys and values are turned into text with String.valueOf.
     */
    private static Map<String, String> mergeMaps(Map<String,?>... maps) {
        Map<String, String> map = new HashMap<>();
        for (Map module : maps){
            if (!module.isEmpty()){
                Object[] picUrls = module.values().toArray();  //url
                Object[] pickNames = module.keySet().toArray();  //美图名字
                for (int i = 0; i < picUrls.length; i++) {
                    map.put(String.valueOf(pickNames[i]), String.valueOf(picUrls[i]));
                }
            }
        }
        return map;
    }

    /**
     * Emptying the map makes the next pickRandomPic reload it from the configs.
     */
    public static void clearPicMap(){
        picMap.clear();
    }
}
