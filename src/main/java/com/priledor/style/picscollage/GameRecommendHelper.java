/*
 * Decides on each drawer opening whether to show the game-list entry, and records this opening's
 * time as a side effect. The decision is true only when the asset config enables it, a previous
 * opening exists, and that opening was on a different day. A second call on the same day therefore
 * returns false.
 */
package com.priledor.style.picscollage;

public class GameRecommendHelper {


    public static boolean shouldRecommendGame() {

        long lastOpenTime = PrefsStore.getInstance(AppConstants.context).getLong("pref_key_appdrawer_last_open_time", 0);
        // The timestamp is written before the config check, so the last-open time advances even
        // when the feature is off.
        PrefsStore.getInstance(AppConstants.context).putLong("pref_key_appdrawer_last_open_time", System.currentTimeMillis());

        boolean shouldRotateShow = AssetConfig.getBoolean(false, "Application", "GameCenter", "GameListInAppdrawer");

        if (!shouldRotateShow) {
            return false;
        } else {
            if (lastOpenTime == 0) {
                // 第一天不推荐
                return false;
            } else {

                boolean sameDay = TimeUtils.isSameDay(lastOpenTime, System.currentTimeMillis());

                if (!sameDay) {
                    // Reads the end index and stores end + 1 under the separate index key; an end
                    // of 3 stores 4.
                    int end = PrefsStore.getInstance(AppConstants.context).getInt("pref_key_appdrawer_game_recommend_end_index",0);
                    int next = end + 1;
                    PrefsStore.getInstance(AppConstants.context).putInt("pref_key_appdrawer_game_recommend_index",next);
                    return true;
                } else {
                    return false;
                }
            }

        }
    }


}
