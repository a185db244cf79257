/*
 * Tracks per-day app activity and a timed reward event, storing both as JSON strings in the shared
 * PreferenceStore. The lazily created singleton loads saved state in its constructor.
 * updateActiveDays appends an entry for each new calendar day. onRewardVideoShown counts a watch
 * on today's entry and, while the reward window is open, on the event too, then saves and logs.
 * saveState rewrites the whole day list on each call and writes the event only when one exists.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardEventManager {

    /**
     * One calendar day on which the app was active; timestamp is the moment the entry was created,
     * not the start of the day.
     */
    static class ActiveDay {
        private long timestamp;
        private int rewardVideoCount;
        private int watchCount;

        ActiveDay(JSONObject json) throws JSONException {
            // timestamp and rewardVideoCount are required and throw if absent; watchCount defaults
            // to 0, so entries stored without it still load.
            timestamp = json.getLong("timestamp");
            rewardVideoCount = json.getInt("rewardVideoCount");
            watchCount = json.optInt("watchCount", 0);
        }

        ActiveDay(long timestamp) {
            this.timestamp = timestamp;
            rewardVideoCount = 0;
            watchCount = 0;
        }

        void incrementWatchCount() {
            watchCount++;
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("rewardVideoCount", rewardVideoCount);
            json.put("timestamp", timestamp);
            json.put("watchCount", watchCount);
            return json;
        }
    }

    /**
     * Saved reward event: its start time, the duration flag read by isRewardWindowOpen, and
     * counters.
     */
    static class RewardEventInfo {
        private long timestamp;
        private int activeDayIndex;
        private boolean lastForAnHour;
        private int rewardCount;
        private int watchCount;

        RewardEventInfo(JSONObject json) {
            // A missing or mistyped key stops reading at that point; the error is logged and the
            // remaining fields keep their zero or false defaults instead of failing the load.
            try {
                timestamp = json.getLong("timestamp");
                activeDayIndex = json.getInt("activeDayIndex");
                lastForAnHour = json.getBoolean("lastForAnHour");
                rewardCount = json.getInt("rewardCount");
                watchCount = json.getInt("watchCount");
            } catch (JSONException e) {
                DebugLog.logError(e);
            }
        }

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("timestamp", timestamp);
            json.put("activeDayIndex", activeDayIndex);
            json.put("lastForAnHour", lastForAnHour);
            json.put("rewardCount", rewardCount);
            json.put("watchCount", watchCount);
            return json;
        }

        void incrementWatchCount() {
            watchCount++;
        }
    }
    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RewardEventManager instance;
    private final String unlockedAllKey = "hasUnlockedAll";
    private final String doNotShowEventKey = "doNotShowEventEntry";
    private final String showEventKey = "has_show_event_to_user_key";

    /**
     * Ordered oldest first; only the last entry is compared with today.
     */
    private ArrayList<ActiveDay> activeDays = new ArrayList<>();
    private RewardEventInfo currentRewardEvent;
    private final String activeDayListKey = "activeDayList";
    private final String rewardEventInfoKey= "rewardEventInfo";

    private RewardEventManager() {
        loadState();
    }

    public static RewardEventManager getInstance() {
        if (instance == null) {
            synchronized (RewardEventManager.class) {
                if (instance == null) {
                    instance = new RewardEventManager();
                }
            }
        }
        return instance;
    }


    public void updateActiveDays() {
        // With no history, today's entry is added and saved at once.
        if (activeDays.isEmpty()) {
            Calendar currentDay = Calendar.getInstance();
            long timestamp = currentDay.getTimeInMillis();
            ActiveDay day = new ActiveDay(timestamp);
            activeDays.add(day);
            saveState();
        } else {
            ActiveDay lastActiveDay = activeDays.get(activeDays.size() - 1);
            long lastActiveDayTimestamp = lastActiveDay.timestamp;
            Calendar lastActiveCalendar = Calendar.getInstance();
            lastActiveCalendar.setTimeInMillis(lastActiveDayTimestamp);
            Calendar currentDay = Calendar.getInstance();
            // The same day means the same year and day-of-year in the default time zone, so 23:59
            // and 00:01 the next morning count as two days only minutes apart.
            if (lastActiveCalendar.get(Calendar.YEAR) != currentDay.get(Calendar.YEAR) ||
                    lastActiveCalendar.get(Calendar.DAY_OF_YEAR) != currentDay.get(Calendar.DAY_OF_YEAR)) {
                ActiveDay currentDayObject = new ActiveDay(currentDay.getTimeInMillis());
                activeDays.add(currentDayObject);
                saveState();
            }
        }
    }

    public void onRewardVideoShown(String from) {
        updateActiveDays();
        // updateActiveDays leaves at least one entry, so the last one is today's.
        ActiveDay activeDay = activeDays.get(activeDays.size() - 1);
        activeDay.incrementWatchCount();
        // Outside the window only the in-memory day count changes; inside it, saveState writes
        // both counters.
        if (isRewardWindowOpen()) {
            currentRewardEvent.incrementWatchCount();
            saveState();
            Map<String, String> eventProperties = new HashMap<>();
            // The logged count is the event's running watch total after this increment.
            eventProperties.put("count", String.valueOf(currentRewardEvent.watchCount));
            eventProperties.put("from", from);
            eventProperties.put("watched", String.valueOf(hasWatchedFirstSessionReward()));
            TrackerEventLogger.logMap("Activity_Time_Rewardvideo_Show", eventProperties);

        }
    }

    public boolean isAllUnlocked() {
        return PreferenceStore.getInstance().getBoolean(unlockedAllKey, false);
    }

    boolean hasWatchedFirstSessionReward() {
        return PreferenceStore.getInstance()
                .getBoolean("hasWatchedRewardVideoOnFirstSession", false);
    }

    // The reward event lasts either one hour or one day from its start timestamp
    private boolean isRewardWindowOpen() {
        if (currentRewardEvent != null) {
            long timestamp = currentRewardEvent.timestamp;
            // 3,600,000 ms for an hour-long event and 86,400,000 ms for a day-long one; an hour
            // event starting at T is open through T+3,599,999 and closed from T+3,600,000.
            long lastFor = currentRewardEvent.lastForAnHour ? 1000 * 60 * 60 : 1000 * 60 * 60 * 24;
            long currentTimestamp = Calendar.getInstance().getTimeInMillis();
            return currentTimestamp < timestamp + lastFor;
        }
        return false;
    }

    private void loadState() {
        // A missing list defaults to an empty JSON array, and a missing event leaves
        // currentRewardEvent null.
        String activeDaysString = PreferenceStore.getInstance().getString(activeDayListKey, "[]");
        String rewardString = PreferenceStore.getInstance().getString(rewardEventInfoKey, null);
        try {
            JSONArray array = new JSONArray(activeDaysString);
            // A bad entry throws out of the loop: entries before it are kept, while later ones and
            // the event are skipped.
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ActiveDay activeDay = new ActiveDay(json);
                activeDays.add(activeDay);
            }
            if (rewardString != null) {
                JSONObject rewardJson = new JSONObject(rewardString);
                currentRewardEvent = new RewardEventInfo(rewardJson);
            }

        } catch (JSONException e) {
            DebugLog.logError(e);
        }
    }

    private void saveState() {
        // The full list is serialized on each call, so the stored string grows by one entry per
        // active day.
        JSONArray array = new JSONArray();
        try {
            for (ActiveDay activeDay : activeDays) {
                JSONObject json = activeDay.toJson();
                array.put(json);
            }
            PreferenceStore.getInstance().putString(activeDayListKey, array.toString());
        } catch (JSONException e) {
            DebugLog.logError(e);
        }
        // A null event writes nothing, leaving any event string stored earlier as it was.
        if (currentRewardEvent!= null) {
            try {
                JSONObject json = currentRewardEvent.toJson();
                PreferenceStore.getInstance().putString(rewardEventInfoKey, json.toString());
            } catch (JSONException e) {
                DebugLog.logError(e);
            }
        }
    }
}
