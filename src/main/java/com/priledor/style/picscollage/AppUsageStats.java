/*
 * Builds today's per-app foreground usage list for display. queryUsageStats reads the platform
 * usage stats from local midnight to now, drops short entries and this app's own package, and
 * resolves each remaining app's label and icon. It then sorts the list by time, removes repeated
 * labels while summing the static total, and scales each item's percent against the top item.
 * getTotalUsageText reuses that total and runs a query only while the total is still zero.
 * formatDuration turns milliseconds into hour and minute text for both the total and each item.
 */
package com.priledor.style.picscollage;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.belbera.zodiac.launcher.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AppUsageStats {

    /**
     * Created by getInstance on its first call and returned on every later call.
     */
    private static AppUsageStats instance;
    /**
     * Static, so every caller sees the total from the most recent queryUsageStats run; each run
     * sets it back to zero before summing.
     */
    private static long totalUsageTime;

    public static AppUsageStats getInstance() {
        if (instance == null) {
            instance = new AppUsageStats();
        }
        return instance;
    }

    /**
     * Returns an empty list when AppConfig.enabled is false, the service or package manager is
     * missing, or nothing passes the filter. Otherwise the list is sorted by usage time, largest
     * first, with one item per label.
     */
    public List<AppUsageItem> queryUsageStats(int intervalType) {
        List<AppUsageItem> result = new ArrayList<>();

        if (!AppConfig.enabled) {
            return result;
        }
        /**
         * UsageStatsManager  访问使用统计信息的新接口
         */
        UsageStatsManager usageStatsManager = (UsageStatsManager) BaseApplication.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) return result;
        PackageManager pm = BaseApplication.getContext().getPackageManager();
        if (pm == null) return result;
        /**
         * Calendar 日期时间操作
         */
        Calendar todayCalendar = Calendar.getInstance();
        // Setting hour, minute, second and millisecond to zero makes the query window start at
        // today's local midnight.
        todayCalendar.set(Calendar.HOUR_OF_DAY, 0);//Java日期类中注意的就是月分和小时，月分是从0-11；小时是从0-23，要针对这两个点特别留意
        todayCalendar.set(Calendar.MINUTE, 0);
        todayCalendar.set(Calendar.SECOND, 0);
        todayCalendar.set(Calendar.MILLISECOND, 0);
        long start = todayCalendar.getTimeInMillis();
        long end = System.currentTimeMillis();

        // Keeps entries with at least 1000 ms in the foreground and skips this app's own package.
        StreamWrapper.wrap(usageStatsManager.queryUsageStats(intervalType, start, end))
                .filter(v->v.getTotalTimeInForeground() >= 1000L && !BaseApplication.getContext().getPackageName().equals(v.getPackageName()))
                .forEach((index,item)->{
            AppUsageItem appUsageItem = new AppUsageItem();
            // A package that cannot be resolved throws NameNotFoundException, and its entry is
            // left out of the result.
            try {
                appUsageItem.setLabel(pm.getApplicationLabel(pm.getApplicationInfo(item.getPackageName(), 0)).toString());
                appUsageItem.setIcon(pm.getApplicationIcon(item.getPackageName()));
                // Whole seconds plus one: 2500 ms gives 2 + 1 = 3 s, and an exact 2000 ms also
                // gives 3 s. Either way 3000 ms is stored.
                long duration = item.getTotalTimeInForeground() / 1000L + 1L;
                appUsageItem.setUsageTime(duration * 1000L);
                result.add(appUsageItem);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        });

        //排序
        Collections.sort(result, (o1, o2) -> Long.compare(o2.getUsageTime(), o1.getUsageTime()));

        // Reset before the empty check, so a query that finds nothing leaves the total at zero.
        totalUsageTime = 0L;
        if (result.size() == 0) return result;
        //处理使用百分比
        List<String> labelList = new ArrayList<>();
        // Because of the sort, the first item holds the largest time, so percents run from 1.0
        // downward.
        long maxUsageDuration = result.get(0).getUsageTime();
        Iterator<AppUsageItem> iterator = result.iterator();
        StreamWrapper.wrap(iterator)
                .forEach((index,item)->{
            // The list is sorted, so the item kept for a repeated label is the one with the most
            // time. Later items with the same label are removed and not added to the total.
            if (!labelList.contains(item.getLabel())) {
                labelList.add(item.getLabel());
                totalUsageTime += item.getUsageTime();
                // Example: with a maximum of 3000 ms, an item of 1500 ms gets 1500 / 3000 = 0.5.
                item.setPercent((float) (item.getUsageTime() * 1.0 / maxUsageDuration));
            } else {
                //移除重复label
                iterator.remove();
            }
        });

        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getTotalUsageText() {
        // A zero total, including one left by a query that found nothing, triggers a new query
        // with interval type 0 (UsageStatsManager.INTERVAL_DAILY) on each call.
        if (totalUsageTime == 0L) {
            queryUsageStats(0);
        }
        return formatDuration(totalUsageTime);
    }

    public long getTotalUsage() {
        return totalUsageTime;
    }

    /**
     * Splits the milliseconds into whole hours and leftover minutes. It writes the hours with the
     * R.string.dhy suffix only when they are nonzero, then writes the minutes plus one with
     * R.string.dhz. Example: 5,400,000 ms gives 1 hour and 30 minutes, printed as 1 and 31; zero
     * prints only 1 with the minutes suffix.
     */
    public String formatDuration(long duration) {
        StringBuilder usageText = new StringBuilder();
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) (duration % (1000 * 60 * 60) / (1000 * 60));
        if (hours > 0) {
            usageText.append(hours).append(BaseApplication.getContext().getResources().getString(R.string.dhy));
        }
        usageText.append(hours > 0 ? " " : "").append(minutes + 1).append(BaseApplication.getContext().getResources().getString(R.string.dhz));

        return usageText.toString();
    }


    /**
     * Inner class, so setUsageTime can call the outer formatDuration. usageText is cached at that
     * point, and percent is set only by the label pass in queryUsageStats.
     */
    public class AppUsageItem {
        private String label;
        private long usageTime;
        private Drawable icon;
        private float percent;
        private String usageText;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        void setUsageTime(long usageTime) {
            this.usageTime = usageTime;
            this.usageText = formatDuration(usageTime);
        }

        public long getUsageTime() {
            return usageTime;
        }

        public String getUsageText() {
            return usageText;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public float getPercent() {
            return percent;
        }

        void setPercent(float percent) {
            this.percent = percent;
        }
    }
}
