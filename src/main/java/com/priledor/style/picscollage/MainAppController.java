/*
 * Runs one-time app start-up through a lazily created singleton whose onApplicationCreate branches
 * on the current process name. The main process sets up consent and ad restrictions, the effect
 * managers, config and session event handling, notifications, a daily alarm and the image cache. A
 * process whose name contains "work" gets a smaller set plus an unlock-screen hook. Both paths
 * share one Handler for a deferred initializer posted 10 seconds later, and one event listener
 * keeps the static launched flag and the loaded data in step with session and config events.
 */
package com.priledor.style.picscollage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantavel.colorcam.application.ActivityLifecycleMonitor;
import com.lantavel.colorcam.application.NotificationBroadcastReceiver;
import com.lantavel.colorcam.application.RecordMediaEventReceiver;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.funnyquiz.Quiz;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.utils.PushReceiver;
import com.tormerio.iap.HSIAPManager;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.vallara.ads.adadapter.AdmobBannerAdapter.AdmobBannerAdapter;
import net.vallara.ads.adadapter.AdmobInterstitialAdapter.AdmobInterstitialAdapter;
import net.vallara.ads.adadapter.DfpBannerAdapter.DfpBannerAdapter;
import net.vallara.ads.adadapter.DfpInterstitialAdapter.DfpInterstitialAdapter;

public class MainAppController {
    /**
     * Volatile, so that a thread passing the unlocked null check in getInstance sees a fully built
     * object.
     */
    private static volatile MainAppController instance;
    private static int requestCode = 101;
    /**
     * Set true in onApplicationCreate and reset to false when a SESSION_END event reaches
     * eventListener.
     */
    public static boolean launched = false;
    public BitmapClickListener bitmapListener;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the singleton; both
     * 10-second deferred posts go through it.
     */
    private Handler handler = new Handler();

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static MainAppController getInstance() {
        if (instance == null) {
            synchronized (MainAppController.class) {
                if (instance == null) {
                    instance = new MainAppController();
                }
            }
        }
        return instance;
    }

    /**
     * VIP, purchase and queued-work setup run before the process branch, so every process gets
     * them; the status reporter starts after whichever branch ran.
     */
    public void onApplicationCreate(BaseApplication context) {
        launched = true;
        TimingTracker.start("AppLaunch");
        VipManager.setEnabled(true);
        VipManager.setAdFreeChecker(() -> AdConfig.getInstance().isAdFreeActive());
        // The products on sale are the config's (libIAP); a bought non-consumable makes the user VIP.
        HSIAPManager.getInstance().init(AssetConfig.getStringList("libIAP", "InAppConsumableSkuList"),
                AssetConfig.getStringList("libIAP", "InAppNonConsumableSkuList"));
        QueuedWorkFixer.install(false);

        String pkgName = context.getPackageName();
        String procName = BaseApplication.getProcessName();
        // The main process is named exactly like the package. For a secondary process the package
        // prefix and colon are stripped, so "pkg:work" is passed on as "work".
        if (TextUtils.equals(procName, pkgName)) {
            initMainProcess(context);
        } else {
            initWorkProcess(context, procName.replace(pkgName + ":", ""));
        }
        StatusReporter.getInstance(context).start();
    }

    /**
     * A process whose stripped name lacks "work" gets nothing here beyond what onApplicationCreate
     * already did.
     */
    private void initWorkProcess(BaseApplication context, String procName) {
        // enter work process
        if (procName.contains("work")) {
            ConsentManager.getInstance().init(context);
            TopicConfig.init(context);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeferredInitializer.run();
                }
            }, 10000);
            AdStatsTracker.init();
            // Each unlock posts the push broadcast 3 seconds later on a main-looper handler, and
            // the listener returns false every time.
            UnlockScreenManager.getInstance().setListener(() -> {
                // Delay PushReceiver invoking when unlocking screen.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> context.sendBroadcast(new Intent(context, PushReceiver.class)), 3000L);
                return false;
            });
        }
    }

    // #Region Main process initialization

    private void initMainProcess(BaseApplication context) {
        // If the app was first launched under an older version code than the running one, a
        // consent still waiting for confirmation is granted automatically.
        if (BaseApplication.getFirstLaunchInfo().versionCode < BaseApplication.getCurrentLaunchInfo().versionCode) {
            if (GdprConsent.getConsentState() == GdprConsent.ConsentState.TO_BE_CONFIRMED) {
                GdprConsent.setConsentGranted(true);
            }
        }
        // All four banner and interstitial ad adapters are restricted up front, before the consent
        // check.
        DfpBannerAdapter.setRestricted(true);
        AdmobBannerAdapter.setRestricted(true);
        AdmobInterstitialAdapter.setRestricted(true);
        DfpInterstitialAdapter.setRestricted(true);
        // Core services start at once when consent is not required or was already accepted;
        // otherwise a listener starts them on the change to ACCEPTED.
        if (GdprConsent.isConsentRequired() && (GdprConsent.getConsentState() != GdprConsent.ConsentState.ACCEPTED)) {
            GdprConsent.addConsentListener((oldState, newState) -> {
                if (newState == GdprConsent.ConsentState.ACCEPTED) {
                    initCoreServices(context);
                }
            });
        } else {
            initCoreServices(context);
        }
        // A missing OpenGL ES 2.0 is only logged, and start-up carries on.
        if (!GlUtils.isGlEs2Supported(context)) {
            RuntimeException exception = new RuntimeException("OpenGL ES 2.0 is not supported on this phone.");
            DebugLog.logError(exception);
        }

        TrackerEventLogger.logEvent("Main_Process_On_Create");
        context.registerReceiver(new HomeKeyReceiver(), new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // One listener handles all four events and tells them apart by name.
        EventBus.subscribe("hs.commons.config.CONFIG_CHANGED", eventListener);
        EventBus.subscribe("hs.commons.config.CONFIG_LOAD_FINISHED", eventListener);
        EventBus.subscribe("hs.app.session.SESSION_START", eventListener);
        EventBus.subscribe("hs.app.session.SESSION_END", eventListener);

        ScreenUtils2.initScreenMetrics(context);
        if (BaseApplication.getCurrentLaunchInfo().launchId == 1) {
            createMainIntent(context);
        }
        ConsentManager.getInstance().init(context);
        LaunchFlags.enabled = false;
        TopicConfig.init(context);
        // These calls create the filter, sticker and live-sticker singletons, which must come
        // before the prefetch state is marked initialized.
        FilterManager.getInstance();
        StickerManager.getInstance();
        LiveStickerRepository.getInstance();
        // The effect data (filters, stickers, live stickers) is loaded.
        PrefetchState.getInstance().setInitialized();
        LocalNotificationManager.getInstance().register(() -> true);
        initNotifications(context);
        scheduleDailyAlarm();
        initImageCache();
        LibraryInitializer.init(context);

        AlbumManager.getInstance().init();

        ActivityLifecycleMonitor.register(context);
        // The "BoostNotification" feature is registered with both its default setting display and
        // its default enable set to false.
        FeatureStateManager.getInstance().register("BoostNotification", new FeatureStateManager.FeatureConfig() {
            @Override
            public boolean isDefaultShowSetting() {
                return false;
            }

            @Override
            public boolean isDefaultEnable() {
                return false;
            }

        });
        AdPlacementConfig.initAdConfig();
        PushTopicRegistry.setMapper(new PushTopicMapper());
        // Same deferred initializer and 10-second delay as the work process uses.
        handler.postDelayed(DeferredInitializer::run, 10000);
        VersionChecker.runVersionCheck();
        AdStatsTracker.init();
        // isEnabled reads the config on every call, so a config change takes effect without
        // building a new Config.
        AdAutoFillManager.getInstance().setConfig(new AdAutoFillManager.Config() {
            @Override
            public boolean isEnabled() {
                return AssetConfig.getBooleanConfig(true, new String[]{"Application", "Ads", "IsAdsAutoFillEnable"});
            }

            @Override
            public List<String> getPlacements() {
                return AutoFillAdPlacements.placements;
            }

        });
    }

    /**
     * SESSION_START reshuffles stale hot live stickers, clears the alert-showing flag and reports
     * the daily ad-free open. CONFIG_CHANGED reloads filters, stickers, camera filters, ad config,
     * live stickers and the config manager, in that order.
     */
    private EventReceiver eventListener = (name, data) -> {
        if ("hs.app.session.SESSION_START".equals(name)) {
            LiveStickerRepository.getInstance().reshuffleHotIfStale();
            SurveyMonkeyAlert.setShowing(false);
            AdConfig.getInstance().reportDailyAdFreeOpen();
        } else if ("hs.app.session.SESSION_END".equals(name)) {
            SplashActivity.splashEnabled = false;
            launched = false;
        } else if ("hs.commons.config.CONFIG_CHANGED".equals(name)) {
            FilterManager.reloadFilters();
            StickerManager.getInstance().reload();
            FilterManager.refreshCameraFilters();
            AdPlacementConfig.initAdConfig();
            LiveStickerRepository.getInstance().reload();
            ConfigManager.getInstance().reload();

        }
    };

    public void initImageCache() {
        ImageOptions cfg = new ImageOptions.ImageOptionsBuilder().enableMemoryCache(true).enableDiskCache(true).build();

        // One sixteenth of the heap limit: with a 256 MB maxMemory this gives 16 MB, or 16,777,216
        // bytes.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 16);
        ImageCacheConfig imgCfg = new ImageCacheConfig.Builder(BaseApplication.getAppContext())
                .setDefaultOptions(cfg)
                .setMemoryCacheSize(memoryCacheSize)
                .build();
        UriImageLoader.getInstance().init(imgCfg);
    }

    /**
     * Reached only from initMainProcess, either at once or from the consent listener.
     */
    private void initCoreServices(BaseApplication context) {
        DebugSwitch.init(context, new ExceptionUtil());
    }

    // #EndRegion Main process initialization

    private void initNotifications(BaseApplication context) {
        ZodiacNotificationScheduler.scheduleDaily();

        // The predicate decides per notification whether it may be shown, matching its target id
        // against the current filters, live stickers, sticker groups or quizzes.
        LocalNotificationManager.getInstance().register(NotificationBroadcastReceiver.class,
                notification -> {
                    // Stays false for an unknown type, and for a Filter, LiveSticker or Sticker
                    // target that matches nothing.
                    boolean enabled = false;
                    switch (notification.getType()) {
                        case "Filter":
                            for (FilterInfo filter : FilterManager.getFilters()) {
                                if (filter.getId().equals(notification.getTargetId())) {
                                    enabled = filter.isAvailable();
                                    break;
                                }
                            }
                            break;

                        // Challenge notifications are always disabled.
                        case "Challenge":
                            enabled = false;
                            break;

                        case "LiveSticker":
                            for (LiveSticker sticker : LiveStickerRepository.getInstance().getAllStickers()) {
                                // TextUtils.equals treats two nulls as equal and never throws on a
                                // null name.
                                if (TextUtils.equals(sticker.getName(), notification.getTargetId())) {
                                    enabled = sticker.isAvailable();
                                    break;
                                }
                            }
                            break;

                        case "Sticker":
                            for (StickerGroup stickerGroup : StickerManager.getInstance().getStickerGroups()) {
                                if (stickerGroup.getGroupName().equals(notification.getTargetId())) {
                                    // A sticker group is enabled only once it is downloaded.
                                    enabled = stickerGroup.isDownloaded();
                                    break;
                                }
                            }
                            break;

                        case "FunnyQuiz":
                            // A quiz that is not found counts as enabled.
                            enabled = true;
                            for (Quiz quiz : FunnyQuizRepository.getQuizzes()) {
                                if (quiz.getType().equals(notification.getTargetId())) {
                                    // Once a matching quiz is found, the answered flag replaces
                                    // the default.
                                    enabled = quiz.isAnswered();
                                    break;
                                }
                            }
                            break;

                        case "Zodiac":
                            enabled = ZodiacHelper.isEnabled();
                            break;
                    }
                    return enabled;
                }, trackEvent -> {
                    // Each tracked notification event records the value 1 against this context.
                    NotificationEvents.record(context, 1);
                }, false, false, AppResources2.DrawableRes.default_notification_background, false);
    }

    /**
     * Schedule a daily alarm that broadcasts to RecordMediaEventReceiver.
     */
    private void scheduleDailyAlarm() {
        Intent intent = new Intent(BaseApplication.getAppContext(), RecordMediaEventReceiver.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, each start reuses the same PendingIntent,
        // so setRepeating replaces the earlier alarm rather than adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(
                BaseApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Re-schedule the alarm event.
        AlarmManager am = (AlarmManager) BaseApplication.getAppContext().getSystemService(
                Context.ALARM_SERVICE);
        try {
            // The repeat interval is one day. Any exception from scheduling is only printed, so a
            // failed alarm never stops app start-up.
            am.setRepeating(AlarmManager.RTC_WAKEUP,
                    computeNextAlarmTime(),
                    AlarmManager.INTERVAL_DAY,
                    sender);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the next 17:00:00.000 in the default time zone: at 09:00 that is today's 17:00, and
     * at 18:30 it is tomorrow's.
     */
    private Long computeNextAlarmTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        long nowTime = System.currentTimeMillis();

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getDefault());

        calendar.set(Calendar.HOUR_OF_DAY, 17);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The comparison is strict, so a call at exactly 17:00:00.000 keeps today's time.
        if (nowTime > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        return calendar.getTimeInMillis();
    }

    private void createMainIntent(BaseApplication context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setPackage(context.getPackageName());
    }

    public void registerLogListener(TrackerEventLogger.Tracker tracker) {
        TrackerEventLogger.setTracker(tracker);
    }

    /**
     * Logs a quit by the home key when a close-system-dialogs broadcast carries the reason
     * "homekey".
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";

        private HomeKeyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                        // A repeat press caught by the click throttle, or a suppressed ad state,
                        // skips both the quit log and the alert.
                        if (!ClickThrottle.isDoubleClick() && !AdManager.shouldSuppress(context)) {
                            TrackerEventLogger.log("quit_app", "quit_way", "home");
                            // The showing flag blocks further alerts until the next SESSION_START
                            // clears it.
                            if (!SurveyMonkeyAlert.isShowing()
                                    && SurveyMonkeyAlert.showAsNotification()) {
                                SurveyMonkeyAlert.setShowing(true);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Replaces any earlier listener; the field is public as well, so it can also be set directly.
     */
    public void setBitmapListener(BitmapClickListener listener) {
        bitmapListener = listener;
    }

    public interface BitmapClickListener {
        void onClick(Bitmap bitmap);
    }
}
