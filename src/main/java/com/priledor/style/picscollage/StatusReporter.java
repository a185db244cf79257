/*
 * Starts per-process reporting by comparing the process name with the package name. The main
 * process reports agency info at most once per calendar day and starts foreground tracking. The
 * process named with the ":work" suffix logs a keep-status event every hour. Repeats run on
 * main-looper handlers, and the last-run times persist in the "kc_application_commons" store.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

public class StatusReporter {

    private static volatile StatusReporter instance;

    private Context context;

    private PreferenceStore prefs;

    public static StatusReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (StatusReporter.class) {
                if (instance == null) {
                    instance = new StatusReporter(context);
                }
            }
        }
        return instance;
    }

    private StatusReporter(Context context) {
        // Keeps the application context so the singleton never holds an Activity; the first
        // caller's context is the one kept for the process.
        this.context = context.getApplicationContext();
        prefs = PreferenceStore.open(context, "kc_application_commons");
    }

    public void start() {
        String packageName = context.getPackageName();
        String processName = BaseApplication.getProcessName();
        if (TextUtils.equals(processName, packageName)) {
            onMainProcess();
        } else {
            // For package com.example and process com.example:work, this leaves "work".
            String subProcess = processName.replace(packageName + ":", "");
            dispatchProcess(subProcess);
        }
    }

    private void onMainProcess() {
        reportAgencyInfo();

        // 监听配置加载完成的事件
        // 用以上报代理活动用户级别
        EventBus.register("hs.commons.config.CONFIG_LOAD_FINISHED", (event1, data) -> {
          if (data != null) {
            // Only a permanent config load sets UserLevelFinished, which enables reporting now and
            // on later launches, since the flag is persisted.
            boolean permanentConfig = data.getBoolean("EXTRA_CONFIG_PERMANENT");
            if (permanentConfig) {
              prefs.putBoolean("UserLevelFinished", true);
              reportAgencyInfo();
            }
          }
        });
        ForegroundTracker.getInstance();
    }

    private void dispatchProcess(String processName) {
        if (processName == null) {
            return;
        }
        switch (processName) {
            case "work":
                startKeepStatus();
                break;
            default:
                break;
        }
    }

    private void reportAgencyInfo() {
        // Reports only after a permanent config has been seen and when the stored time is not
        // today. The default of 0 falls on the epoch, which is never today, so the first eligible
        // call reports.
        boolean recordable = prefs.getBoolean("UserLevelFinished", false) &&
                !DateUtils.isToday(prefs.getLong("AgencyInfoRecordTime", 0));
        if (recordable) {
            int sdk = Build.VERSION.SDK_INT;
            InstallSource.Info installInfo = InstallSource.query(context);
            String installType = installInfo.getType().name();
            String campaignId = String.valueOf(installInfo.getCampaignId());
            String userLevel = String.valueOf(AssetConfig.getInt(0, "UserLevel"));
            TrackerEventLogger.log("Agency_Info", "install_type",
                    installType, "campaign_id", campaignId,
                    "user_level", userLevel,
                    "sdk_int", String.valueOf(sdk));
            prefs.putLong("AgencyInfoRecordTime", System.currentTimeMillis());
            // 一天后再次检查上报
            new Handler(Looper.getMainLooper())
                    .postDelayed(this::reportAgencyInfo, DateUtils.DAY_IN_MILLIS);
        }
    }

    private void startKeepStatus() {
        TrackerEventLogger.log("Keep_Status_Started");
        // The first refresh runs one minute after the start event is logged.
        new Handler(Looper.getMainLooper())
                .postDelayed(this::refreshKeepStatus, 60 * 1000);
    }

    private void refreshKeepStatus() {
        long lastTime = prefs.getLong("KeepStatusRecordTime", 0);
        long currentTime = System.currentTimeMillis();
        Handler handler = new Handler(Looper.getMainLooper());
        boolean recorded = (currentTime - lastTime) < DateUtils.HOUR_IN_MILLIS;
        // Waits out the rest of the hour since the last record: a record 20 minutes old gives a
        // 40-minute delay, and one older than an hour or none at all gives 0. Each run reschedules
        // itself an hour later, and that later call normally finds a full hour has passed and logs
        // at once.
        long delay = recorded ? (DateUtils.HOUR_IN_MILLIS - (currentTime - lastTime)) : 0;
        handler.postDelayed(() -> {
            TrackerEventLogger.log("Keep_Status_Refreshed");
            prefs.putLong("KeepStatusRecordTime", System.currentTimeMillis());
            handler.postDelayed(this::refreshKeepStatus, DateUtils.HOUR_IN_MILLIS);
        }, delay);
    }
}
