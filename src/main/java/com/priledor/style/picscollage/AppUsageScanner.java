package com.priledor.style.picscollage;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the apps that drained the battery: launchable apps (not this one) used in the foreground
 * for at least a minute in the last 24 hours, as UsageStatsManager reports them, most used first.
 * Each is credited with the minutes that stopping it saves (a tenth of its foreground minutes, at
 * least 1). The result is delivered on the main thread.
 */
public final class AppUsageScanner {

    public interface Listener {
        void onScanSuccess(List<HSAppUsageInfo> results);

        void onScanFailed(int error, String message);
    }

    public static final int ERROR_NO_USAGE_SERVICE = 1;

    private static final AppUsageScanner INSTANCE = new AppUsageScanner();
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long MINUTE = 60 * 1000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppUsageScanner() {
    }

    public static AppUsageScanner getInstance() {
        return INSTANCE;
    }

    public void scan(Listener listener) {
        Context context = BaseApplication.getContext();
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            mainHandler.post(() -> listener.onScanFailed(ERROR_NO_USAGE_SERVICE, "No usage stats service"));
            return;
        }
        long now = System.currentTimeMillis();
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - DAY, now);
        PackageManager pm = context.getPackageManager();
        List<UsageStats> used = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        if (stats != null) {
            for (UsageStats stat : stats) {
                String pkg = stat.getPackageName();
                if (pkg.equals(context.getPackageName()) || pm.getLaunchIntentForPackage(pkg) == null) {
                    continue;
                }
                int index = seen.indexOf(pkg);
                if (index >= 0) {
                    used.get(index).add(stat);
                    continue;
                }
                seen.add(pkg);
                used.add(new UsageStats(stat));
            }
        }
        Collections.sort(used, (a, b) -> Long.compare(b.getTotalTimeInForeground(), a.getTotalTimeInForeground()));
        List<HSAppUsageInfo> results = new ArrayList<>();
        for (UsageStats stat : used) {
            if (stat.getTotalTimeInForeground() < MINUTE) {
                continue;
            }
            int minutes = (int) (stat.getTotalTimeInForeground() / MINUTE);
            results.add(new HSAppUsageInfo(stat.getPackageName(), Math.max(1, minutes / 10)));
        }
        mainHandler.post(() -> listener.onScanSuccess(results));
    }
}
