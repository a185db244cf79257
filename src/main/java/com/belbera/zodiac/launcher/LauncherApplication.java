/*
 * Sets up each process of the app when it starts, sending the default process down one path and
 * every named sub-process down another. The default process builds an ordered list of named
 * start-up tasks (plain, parallel, idle and UI-thread kinds) and hands it to
 * LaunchTracker.runTasks. A sub-process runs the base onCreate and the shared all-process set-up,
 * then the steps for its own name. The same instance also serves as the default uncaught-exception
 * handler, as an EventBus observer for session and config events, and as a screen listener that
 * forwards screen times to AnalyticsTracker. Static predicates compare BuildConfig.FLAVOR, and
 * startTime and analyticsInitialized are shared by the timing logs and the game-center bridge.
 */
package com.belbera.zodiac.launcher;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.acb.gamecenter.Game;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.badge.NotificationServiceV18;
import com.belbera.zodiac.launcher.customize.activity.MainProcessWallpaperEditActivity;
import com.belbera.zodiac.launcher.desktop.LauncherExtension;
import com.belbera.zodiac.launcher.notificationcleaner.NotificationCleanerReceiver;
import com.belbera.zodiac.launcher.notificationcleaner.data.NotificationCleanerProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.permanent.PermanentService;
import com.priledor.style.picscollage.AdsLibrary;
import com.priledor.style.picscollage.ExceptionUtil;
import com.priledor.style.picscollage.FlavorCallback;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.ThemeState;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.ActivityTracker;
import com.priledor.style.picscollage.AdInitializer;
import com.priledor.style.picscollage.AdPlacement;
import com.priledor.style.picscollage.FeatureFooterAd;
import com.priledor.style.picscollage.UiComponents;
import com.priledor.style.picscollage.AppLockManager;
import com.priledor.style.picscollage.UnreadMessageSettings;
import com.priledor.style.picscollage.BoostTipHelper;
import com.priledor.style.picscollage.RemoteConfig;
import com.priledor.style.picscollage.CrashConfig;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.WallpaperChangedReceiver;
import com.priledor.style.picscollage.AppDrawerEntrance;
import com.priledor.style.picscollage.DataUsageConsent;
import com.priledor.style.picscollage.B1ScreenStats;
import com.priledor.style.picscollage.B1ScreenConfig;
import com.priledor.style.picscollage.AnalyticsEventFilter;
import com.priledor.style.picscollage.EmojiConfig;
import com.priledor.style.picscollage.FeedbackSender;
import com.priledor.style.picscollage.KeyguardUtils;
import com.priledor.style.picscollage.AppItemList;
import com.priledor.style.picscollage.GameShortcutInfo;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.LauncherModel;
import com.priledor.style.picscollage.MobileDataReceiver;
import com.priledor.style.picscollage.NotificationCleanerUtils;
import com.priledor.style.picscollage.SystemDialogCloseReceiver;
import com.priledor.style.picscollage.NetworkReceiver;
import com.priledor.style.picscollage.TimeTickSettings;
import com.priledor.style.picscollage.WorkProcessInitializer;
import com.priledor.style.picscollage.ConnectivityMonitor;
import com.priledor.style.picscollage.TimeTickReceiver;
import com.priledor.style.picscollage.OsVersionUtils;
import com.priledor.style.picscollage.WorkScheduler;
import com.priledor.style.picscollage.ColorPhoneHost;
import com.priledor.style.picscollage.PageConfig;
import com.priledor.style.picscollage.ThemeInfo;
import com.priledor.style.picscollage.ThemeNotificationManager;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.ScreenUtils;
import com.priledor.style.picscollage.ScreenLifecycleRegistry;
import com.priledor.style.picscollage.FeatureTimer;
import com.priledor.style.picscollage.AnalyticsTracker;
import com.priledor.style.picscollage.RangeBucket;
import com.priledor.style.picscollage.ConfigReader;
import com.priledor.style.picscollage.StatsRecorder;
import com.priledor.style.picscollage.RemoteImageCache;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.PackageGuideReceiver;
import com.priledor.style.picscollage.ZmojiGuideReceiver;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.ConsentManager;
import com.priledor.style.picscollage.AppLockConfig;
import com.priledor.style.picscollage.InstallAttribution;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.PreferenceUtils;
import com.priledor.style.picscollage.PreferenceStore;
import com.priledor.style.picscollage.AppMonitor;
import com.priledor.style.picscollage.KeepAliveManager;
import com.priledor.style.picscollage.DexInstaller;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.MainAppController;
import com.priledor.style.picscollage.FileDownloaderSetup;
import com.priledor.style.picscollage.ReceiverRegistry;
import com.priledor.style.picscollage.BroadcastListener;
import com.priledor.style.picscollage.StartupConfig;
import com.priledor.style.picscollage.ParallelInitTask;
import com.priledor.style.picscollage.IdleInitTask;
import com.priledor.style.picscollage.ScreenFlashDownloader;
import com.priledor.style.picscollage.UiThreadInitTask;
import com.priledor.style.picscollage.InitTask;
import com.priledor.style.picscollage.LaunchTracker;
import com.priledor.style.picscollage.TimeUtils;
import com.priledor.style.picscollage.DeviceInfo;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.SpecialPermissions;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.PermissionHelper;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.TimeTicker;
import com.priledor.style.picscollage.RomUtils;
import com.priledor.style.picscollage.CallFlashManager;
import com.priledor.style.picscollage.CallFlashCallback;
import com.priledor.style.picscollage.ColorPhoneConfig;
import com.priledor.style.picscollage.ColorPhoneUiHelper;
import com.priledor.style.picscollage.CallFlashStarter;
import com.priledor.style.picscollage.DebugSwitch;
import com.priledor.style.picscollage.BadgeHelper;
import com.priledor.style.picscollage.AdLoaderFactory;
import com.priledor.style.picscollage.AutopilotHelper;
import com.priledor.style.picscollage.AttributionReader;
import com.priledor.style.picscollage.GameCenterSdk;
import com.priledor.style.picscollage.GameCenterInitListener;
import com.priledor.style.picscollage.AcbServiceInitializer;
import com.priledor.style.picscollage.SectionTracer;
import com.priledor.style.picscollage.ActivityDelegate;
import com.priledor.style.picscollage.ColorPhoneManager;
import com.priledor.style.picscollage.BaseConfig;
import com.priledor.style.picscollage.GameCenterCallback;
import com.priledor.style.picscollage.GameCenter;
import com.priledor.style.picscollage.SessionStats;
import com.vertical.color.phone.activity.ColorPhoneActivity;
import com.vertical.color.phone.activity.ContactsEditActivity;
import com.vertical.color.phone.activity.ContactsSelectActivity;
import com.vertical.color.phone.activity.ThemePreviewActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LauncherApplication extends BaseApplication implements ActivityTracker.ScreenListener, EventReceiver, Thread.UncaughtExceptionHandler {
    private static final String logTag = LauncherApplication.class.getSimpleName();

    /**
     * Written only inside the main-thread runnable posted by initAnalyticsSdk, so it stays false
     * until that runnable has run; volatile so that a read on any thread sees that write.
     */
    private static volatile boolean analyticsInitialized;
    /**
     * Set at the start of initMainProcess from elapsedRealtime, so in sub-processes it keeps its
     * default of 0 unless other code writes to this public field.
     */
    public static long mainProcessStartTime;

    /**
     * The handler that was installed before this object replaced it; uncaughtException passes
     * crashes to it only when two crashes come within a minute, and does nothing further if it is
     * null.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Created only by initActivityCallbacks, which runs in the default process and in the
     * customize, emoji and zmojilibrary processes; it is null in every other process and after
     * onTerminate.
     */
    private ActivityTracker activityCallbacks;
    /**
     * Kept in a field so that onTerminate can unregister it; it is set only where initUiProcess
     * runs.
     */
    private SystemDialogCloseReceiver systemDialogReceiver;
    /**
     * Set only by the default process's RegisterWallpaperReceiver task and kept for onTerminate,
     * which skips it while it is null.
     */
    private WallpaperChangedReceiver wallpaperReceiver;
    private FlavorCallback flavorCallback = new FlavorCallback();
    /**
     * Taken at the very start of onCreate in every process; elapsedSinceStart and the autopilot
     * fetch timing both measure from it.
     */
    private long startTime;
    /**
     * In-memory flag, so it starts false on each process start; the first delayed attribution
     * runnable sets it and may post one CONFIG_CHANGED event, and the later runnables skip that
     * step.
     */
    private boolean userPropertiesSet;

    /**
     * Each flavour predicate is an exact string match on the build-time flavour, so, for example,
     * a "launcherSP" build answers false here and true only in isSpFlavor.
     */
    public static boolean isLauncherFlavor() {
        return BuildConfig.FLAVOR.equals("launcher");
    }

    public static boolean isSpFlavor() {
        return BuildConfig.FLAVOR.equals("launcherSP");
    }

    public static boolean isChocolateFlavor() {
        return BuildConfig.FLAVOR.equals("launcherChocolate");
    }

    public static boolean isEmojiFlavor() {
        return BuildConfig.FLAVOR.equals("launcherEmoji");
    }

    public static boolean isLiveFlavor() {
        return BuildConfig.FLAVOR.equals("launcherLive");
    }

    public static boolean isFlashFlavor() {
        return BuildConfig.FLAVOR.equals("launcherFlash");
    }

    public static boolean isZmojiFlavor() {
        return BuildConfig.FLAVOR.equals("launcherZmoji");
    }

    /**
     * True for either of two distinct flavour strings; isLightStyle and useWhiteStartButton are
     * built on this pair.
     */
    public static boolean isWallpaperOrNutFlavor() {
        return isWallpaperFlavor() || isNutFlavor();
    }

    public static boolean isWallpaperFlavor() {
        return BuildConfig.FLAVOR.equals("launcherWallpaper");
    }

    public static boolean isNutFlavor() {
        return BuildConfig.FLAVOR.equals("launcherNut");
    }

    /**
     * True for Horoscope or Jelly builds; hasAltWelcomeImages combines it with a check of the
     * assets.
     */
    public static boolean isHoroscopeOrJellyFlavor() {
        return isHoroscopeFlavor() || isJellyFlavor();
    }

    public static boolean isHoroscopeFlavor() {
        return BuildConfig.FLAVOR.equals("launcherHoroscope");
    }

    public static boolean isJellyFlavor() {
        return BuildConfig.FLAVOR.equals("launcherJelly");
    }

    public static boolean isLollipopFlavor() {
        return BuildConfig.FLAVOR.equals("launcherLollipop");
    }

    public static boolean isCookieFlavor() {
        return BuildConfig.FLAVOR.equals("launcherCookie");
    }

    /**
     * Public union of two private checks, so callers outside the class can only ask about the pair
     * as a whole.
     */
    public static boolean isSecurityOrPowerfulFlavor() {
        return isSecurityFlavor() || isPowerfulFlavor();
    }

    private static boolean isSecurityFlavor() {
        return BuildConfig.FLAVOR.equals("launcherSecurity");
    }

    private static boolean isPowerfulFlavor() {
        return BuildConfig.FLAVOR.equals("launcherPowerful");
    }

    /*
     * The look of the first-start pages per flavour (start page button, set-as-default page). This
     * APK's launcherJelly flavour keeps the layouts' own look: light for the photo-wallpaper
     * flavours, dark for the security ones, red for Horoscope, the phone's brand in the Launcher
     * flavour's title.
     */
    public static boolean isLightStyle() {
        return isWallpaperOrNutFlavor();
    }

    public static boolean isDarkStyle() {
        return isSecurityOrPowerfulFlavor();
    }

    public static boolean isRedStyle() {
        return isHoroscopeFlavor();
    }

    public static boolean showsBrandInTitle() {
        return isLauncherFlavor();
    }

    /**
     * The white and dark start buttons follow the light and dark styles, which match disjoint
     * flavour strings, so at most one of the two is ever true in a given build.
     */
    public static boolean useWhiteStartButton() {
        return isLightStyle();
    }

    public static boolean useDarkStartButton() {
        return isDarkStyle();
    }

    /** The APK carries the welcome animation's pictures (assets lottie/welcome/). */
    public static boolean hasWelcomeImages() {
        // AssetManager.list returns the names of the entries under the folder; a missing or empty
        // folder gives an empty array and so false, and an IOException also gives false.
        try {
            String[] images = getAppContext().getAssets().list("lottie/welcome");
            return images != null && images.length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** The Horoscope/Jelly art of the welcome animation, kept in the same folder. */
    public static boolean hasAltWelcomeImages() {
        // The flavour test comes first and short-circuits, so builds other than Horoscope or Jelly
        // never touch the asset folder.
        return isHoroscopeOrJellyFlavor() && hasWelcomeImages();
    }

    public static boolean isAnalyticsInitialized() {
        return analyticsInitialized;
    }

    @Override
    public String getConfigFileName() {
        return "config-r.ya";
    }

    @Override
    public void onCreate() {
        // Every section opened here is closed in the finally block, so the trace stays balanced
        // even when initialisation throws.
        SectionTracer.begin("Application#onCreate");

        // Taken before any other work, so the autopilot timings below include the whole of
        // onCreate.
        startTime = SystemClock.elapsedRealtime();

        try {
            String packageName = getPackageName();
            String currentProcess = getCurrentProcessName();

            // Only the default process has a name equal to the package name; here the base
            // onCreate is not called directly but runs as the first task of initMainProcess.
            if (TextUtils.equals(currentProcess, packageName)) {
                // Launcher main process
                initMainProcess();

            } else {
                // Sub process
                super.onCreate();
                initAllProcesses();

                // Strips the "package:" prefix to get the short process name; for example
                // "com.belbera.zodiac.launcher:emoji" becomes "emoji". A name without that prefix
                // is passed on whole and matches no case in the switch.
                onRemoteProcessCreate(currentProcess.replace(packageName + ":", ""));
            }

        } finally {
            SectionTracer.end(); // Application#onCreate
        }
    }


    /**
     * Runs in every process: the default process calls it as a start-up task and sub-processes
     * call it straight after super.onCreate. The exception handler is installed before analytics,
     * so any crash later in this method already goes through uncaughtException.
     */
    private void initAllProcesses() {
        SectionTracer.begin("Application#onAllProcessesApplicationCreate");
        try {
            AdPlacement.init();

            initExceptionHandler();

            initAnalytics();

            StartupConfig.setEnabled(true);

            StatsRecorder.init();

            // Posted to the main thread, so AdsLibrary is initialised after the current onCreate
            // work has finished rather than inside it.
            MainThreadHandler.post(() -> initAdsLibrary());

            // The notification provider gives the fixed id 10011, no Notification object, and an
            // empty onDestroy.
            KeepAliveManager.init(true, true, true, true, true, false, false, false, null, new PermanentService.NotificationProvider() {

                @Override
                public int getNotificationId() {
                    return 10011;
                }

                @Override
                public Notification getNotification() {
                    return null;
                }

                @Override
                public void onDestroy() {
                }
            });

            // The keep-alive service is started 60000 ms, one minute, after this point, in every
            // process that reaches this method.
            MainThreadHandler.postDelayed(KeepAliveManager::startService, 60000);

        } finally {
            SectionTracer.end(); // Application#onAllProcessesApplicationCreate
        }
    }


    private void initExceptionHandler() {
        // Saved before this object replaces it, so uncaughtException can hand repeated crashes
        // back to the earlier handler.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        CrashConfig.init();
    }

    /**
     * Applies the current consent state at once and also registers a listener, so consent granted
     * later takes the same path as consent granted at start.
     */
    private void initAnalytics() {
        if (DataUsageConsent.isGranted()) {
            // init analytics sdk and firebase
            initAnalyticsSdk();
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
            if (AppConfig.isEnabled(LauncherApplication.this)) {
                GameCenterSdk.getInstance().setTrackingEnabled(true);
            }
        } else {
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
            if (AppConfig.isEnabled(LauncherApplication.this)) {
                // In the no-consent branch, when AppConfig is enabled, the ad_caffe_enable
                // preference is also stored as false.
                PrefsStore.get(AppContext.DEFAULT_PREFS).putBoolean("ad_caffe_enable", false);
            }
        }

        // set callback to init sdk later if it's not legalized
        ConsentManager.addStateListener((oldState, newState) -> {
            // Starts the analytics SDK, Firebase collection and game-center tracking only when the
            // new state is ACCEPTED and DataUsageConsent also reports it as granted;
            // initAnalyticsSdk skips its work once analyticsInitialized is true.
            if (newState == ConsentManager.State.ACCEPTED) {
                if (DataUsageConsent.isGranted()) {
                    initAnalyticsSdk();
                    FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
                    if (AppConfig.isEnabled(LauncherApplication.this)) {
                        GameCenterSdk.getInstance().setTrackingEnabled(true);
                    }
                }
            }
            // Kill the process when a previously accepted consent is withdrawn
            if (!AppConfig.isEnabled(LauncherApplication.this) && oldState == ConsentManager.State.ACCEPTED && newState != oldState) {
                System.exit(0);
            }
        });

    }

    private void initAdsLibrary() {
        AdsLibrary.init(this);
    }

    /**
     * Builds the default process's start-up list and hands it to LaunchTracker.runTasks in the
     * order written here. Each entry pairs a task name with a Runnable, and its wrapper type
     * (InitTask, ParallelInitTask, IdleInitTask or UiThreadInitTask) tells the runner how to treat
     * it.
     */
    @SuppressLint("NewApi")
    private void initMainProcess() {
        Log.i(logTag, "Application created on main process");

        SectionTracer.begin("Application#onMainProcessApplicationCreate");

        mainProcessStartTime = SystemClock.elapsedRealtime();

        try {
            List initTaskList = new ArrayList<>();

            // The base-class onCreate is the first entry in the list, so in list order it comes
            // before every task that follows it.
            initTaskList.add(new InitTask("HSApplication#onCreate", () -> super.onCreate()));

            initTaskList.add(new InitTask("InitAutoPilot", () -> initAutopilot(this)));

            // Under the runOnce key "read_new_welcome_config", the asset flag
            // Application/AllowNewWelcome (default false) is copied into the use_new_welcome
            // preference.
            initTaskList.add(new InitTask("ReadAllowNewWelcomeSync", () -> PrefsStore.get(AppContext.DEFAULT_PREFS).runOnce(() -> {
                boolean allowNew = AssetConfig.getBoolean(false ,"Application", "AllowNewWelcome");
                PrefsStore.get(AppContext.DEFAULT_PREFS).putBoolean("use_new_welcome", allowNew);
            }, "read_new_welcome_config")));

            initTaskList.add(new IdleInitTask("InitLeakCanaryIfNeed", () ->
            {
            }));

            // Runs the same shared set-up that sub-processes run, placed after autopilot and the
            // welcome config in this list.
            initTaskList.add(new InitTask("OnAllProcessesApplicationCreate", () -> {
                initAllProcesses();

            }));
            initTaskList.add(new InitTask("Event_Launcher_Main_Process_On_Create", () ->
            {
                // Logs how long ago the first launch was, bucketed by getInstallDurationLabel,
                // each time the default process is created.
                Analytics.logEvent("Launcher_Main_Process_On_Create", "Use_Days", getInstallDurationLabel());
            }));

            initTaskList.add(new InitTask("SetDataUsageGrantedForOldUser", () -> {
                // Users still marked TO_BE_CONFIRMED who are not new users are marked as having
                // granted data usage; new users keep the pending state.
                if (ConsentManager.getState() == ConsentManager.State.TO_BE_CONFIRMED && !DataUsageConsent.isNewUser()) {
                    DataUsageConsent.setGranted(true);
                }
            }));

            // The default process gets the same activity tracking, memory-trim and dialog-receiver
            // set-up as the customize and emoji processes.
            initTaskList.add(new InitTask("UiContainingProcessInit", LauncherApplication.this::initUiProcess));

            initTaskList.add(new ParallelInitTask("InitAds", () -> AdInitializer.initAds(this), true));
            initTaskList.add(new IdleInitTask("StartAppMonitor", () -> AppMonitor.getInstance().start()));
            initTaskList.add(new ParallelInitTask("InitAppLock", LauncherApplication.this::initAppLock));

            initTaskList.add(new InitTask("SetupFileDownloader", () -> FileDownloaderSetup.init(this)));

            initTaskList.add(new InitTask("InitAcbService", () -> AcbServiceInitializer.init(this)));

            initTaskList.add(new InitTask("InitColorPhone", () -> {
                ColorPhoneManager.init(new ColorPhoneHost());

                // Call flash is skipped only when both hold: a custom ROM and API level 23. For
                // example, a custom ROM on API 24 still starts it.
                if (!RomUtils.isCustomRom() || Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
                    CallFlashStarter.start();
                }

                // The factory turns a raw config map into a ColorPhoneConfig: the base fields
                // first, then nested LocalPush keys with defaults of empty string for images,
                // false for Enable, and 0 for DownloadNum.
                ColorPhoneManager.getInstance().setConfigFactory(new ColorPhoneManager.ConfigFactory() {
                    @Override
                    public BaseConfig create(Map<String, ?> map) {
                        ColorPhoneConfig config = new ColorPhoneConfig();
                        BaseConfig.parse(config, map);
                        config.setLocalPushIcon(PreferenceUtils.getString(map, "", "LocalPush", "LocalPushIcon"));
                        config.setLocalPushPreviewImage(PreferenceUtils.getString(map, "", "LocalPush", "LocalPushPreviewImage"));
                        config.setLocalPushEnabled(PreferenceUtils.getBoolean(map, false, "LocalPush", "Enable"));
                        config.setDownloadNum(PreferenceUtils.getInt(map, 0, "DownloadNum"));

                        return config;
                    }
                });

                // Each UI event of the colour-phone screens becomes an Analytics event; the
                // thumbnail, slide, contact-set and set-success events are also sent to
                // AdAnalytics under CallFlash_Analysis.
                ColorPhoneManager.getInstance().setEventListener(new ColorPhoneManager.EventListener() {
                    @Override
                    public void onListThumbnailClicked() {
                        Analytics.logEvent("ScreenFlash_List_Thumbnail_Clicked", true);
                        AdAnalytics.logEvent("CallFlash_Analysis", "Homepage_Behavior", "ScreenFlash_List_Thumbnail_Clicked");
                    }

                    @Override
                    public void onListSlide() {
                        Analytics.logEvent("ScreenFlash_List_Slide", true);
                        AdAnalytics.logEvent("CallFlash_Analysis", "Homepage_Behavior", "ScreenFlash_List_Slide");
                    }

                    @Override
                    public void onListDownloadIconClicked() {
                        Analytics.logEvent("ScreenFlash_List_Download_Icon_Clicked", true);
                    }

                    @Override
                    public void onDetailContactIconClicked() {
                        Analytics.logEvent("ScreenFlash_Detail_Contact_Icon_Clicked", true);
                    }

                    @Override
                    public void onContactSetIconClicked() {
                        Analytics.logEvent("ScreenFlash_Contact_ Set_Icon_Clicked", true);
                        AdAnalytics.logEvent("CallFlash_Analysis", "Homepage_Behavior", "ScreenFlash_Contact_Set_Icon_Clicked");
                    }

                    @Override
                    public void onUsedFromList() {
                        Analytics.logEvent("ScreenFlash_Used_FromList", true);
                    }

                    @Override
                    public void onUsedFromDetail() {
                        Analytics.logEvent("ScreenFlash_Used_FromDetail", true);
                    }

                    @Override
                    public void onViewShown(String type) {
                        Analytics.logEvent("ScreenFlash_View_Shown", true, "Type", type);
                    }

                    @Override
                    public void onSetSuccess(String type) {
                        Analytics.logEvent("ScreenFlash_Set_Success", true, "type", type);
                        AdAnalytics.logEvent("CallFlash_Analysis", "ScreenFlash_Set_SuccessType", type);
                    }
                });

                ColorPhoneManager.getInstance().setUiHelper(new ColorPhoneUiHelper());
            }));
            // The call-flash themes in use are fetched once the start is over (the theme list is config).
            initTaskList.add(new IdleInitTask("ScreenFlashDownloads", ScreenFlashDownloader::showScreenFlashDownloads));
            initTaskList.add(new InitTask("InitLocalConfig", ConfigReader::init));
            initTaskList.add(new InitTask("CustomizeConfig", RemoteConfig::init));
            initTaskList.add(new InitTask("InitGameCenter", () -> {
                // The success and failure callbacks are empty, so the result of the game-center
                // initialisation is not acted on here.
                GameCenterSdk.getInstance().init(getAppContext(), new GameCenterInitListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });

                GameCenter.getInstance().setCallback(new GameCenterCallback() {

                    @Override
                    public boolean isAnalyticsReady() {
                        // Reports whether the analytics SDK initialisation posted by
                        // initAnalyticsSdk has already run.
                        return isAnalyticsInitialized();
                    }

                    @Override
                    public void logEvent(String eventName, String... params) {
                        AdAnalytics.logEvent(eventName, params);
                    }

                    @Override
                    public void onAddShortcut(Game game) {
                        // Adds the game shortcut only while ActivityTracker holds a launcher; when
                        // there is none, the request is dropped without notice.
                        Launcher launcher = ActivityTracker.getInstance().getLauncher();
                        if (launcher != null) {
                            launcher.getItemInstaller().addItem(launcher, new GameShortcutInfo(game), 1, new LauncherModel.ItemBindCallback() {

                                @Override
                                public void onItemBindComplete(View view) {
                                    Logger.log("add shortcut complete");
                                }
                            });

                        }
                    }

                    @Override
                    public void onGameClicked(Game game) {
                    }

                    @Override
                    public void onResume() {
                        FeatureFooterAd.getInstance().onResume();
                    }

                    @Override
                    public void showFooterAd(ViewGroup container) {
                        FeatureFooterAd.getInstance().show(container, 5);
                    }

                    @Override
                    public void onGameListShown() {
                        FeatureTimer.start("gameList");
                    }
                });
            }));
            initTaskList.add(new InitTask("InitWorkManager", WorkScheduler::getInstance));
            // Runs at idle after the earlier InitWorkManager task has already created the
            // scheduler instance.
            initTaskList.add(new IdleInitTask("InitScheduleWork", () -> WorkScheduler.getInstance().ensureWorkersScheduled()));

            // Under the runOnce key, logs Tablet or Phone from the is_tablet resource.
            initTaskList.add(new IdleInitTask("Record_Device_Is_Tablet", () -> PrefsStore.get(AppContext.DEFAULT_PREFS).runOnce(() -> AdAnalytics.logEvent("Desktop_Analysis", "Device_Is_Tablet", BaseApplication.getAppContext().getResources().getBoolean(R.bool.is_tablet) ? "Tablet" : "Phone"), "Record_Device_Is_Tablet")));
            initTaskList.add(new InitTask("InstantiateLauncherAppState", ThemeManager::getInstance));
            initTaskList.add(new ParallelInitTask("SendPendingFeedback", () -> FeedbackSender.sendPending()));
            initTaskList.add(new InitTask("InstantiateThemeNotifier", ThemeNotificationManager::getInstance));
            // These four subscriptions feed onReceive below and are removed together by
            // onTerminate.
            initTaskList.add(new InitTask("AddObservers", () -> {
                EventBus.addObserver("hs.app.session.SESSION_START", this);
                EventBus.addObserver("hs.app.session.SESSION_END", this);
                EventBus.addObserver("hs.commons.config.CONFIG_LOAD_FINISHED", this);
                EventBus.addObserver("hs.commons.config.CONFIG_CHANGED", this);
            }));
            // Registered only when TimeTickSettings allows it; onTerminate calls
            // TimeTickReceiver.unregister in either case.
            initTaskList.add(new UiThreadInitTask("RegisterTimeTickReceiver", () -> {
                if (TimeTickSettings.isEnabled()) {
                    TimeTickReceiver.register(this);
                }
            }, true));
            initTaskList.add(new ParallelInitTask("RegisterMobileDataReceiver", () -> ConnectivityMonitor.getInstance().register(new MobileDataReceiver())));
            initTaskList.add(new ParallelInitTask("RegisterNetworkReceiver", () -> ConnectivityMonitor.getInstance().register(new NetworkReceiver())));
            initTaskList.add(new UiThreadInitTask("RegisterWallpaperReceiver", () -> {
                // The instance is stored in a field so that onTerminate can unregister this same
                // receiver.
                wallpaperReceiver = new WallpaperChangedReceiver();
                ReceiverRegistry.register(this, wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
            }, true));
            initTaskList.add(new InitTask("Upgrade", () -> {
                // The data upgrader runs before the theme upgrader, both on the same ThemeManager
                // instance.
                ThemeManager launcherAppState = ThemeManager.getInstance();
                launcherAppState.getDataUpgrader().upgrade();
                launcherAppState.getThemeUpgrader().upgrade();
            }));
            initTaskList.add(new IdleInitTask("SetupBoostTip", BoostTipHelper::setup));
            // downloadReceiver is set in the field initializer at construction, so it is already
            // non-null when this task runs.
            initTaskList.add(new UiThreadInitTask("RegisterDownloadReceiver", () -> ReceiverRegistry.register(this, downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))));
            initTaskList.add(new UiThreadInitTask("RegisterPackageGuideReceiver", () -> {
                // The first filter takes both add and remove actions with the package data scheme,
                // which the platform needs before package broadcasts match.
                IntentFilter packageAdded = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                packageAdded.addAction(Intent.ACTION_PACKAGE_REMOVED);
                packageAdded.addDataScheme("package");
                ReceiverRegistry.register(this, new PackageGuideReceiver(), packageAdded);
                // Android 8+ delivers PACKAGE_REMOVED only to receivers registered at run time.
                IntentFilter packageRemoved = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
                packageRemoved.addDataScheme("package");
                registerReceiver(new NotificationCleanerReceiver(), packageRemoved);
            }));
            initTaskList.add(new UiThreadInitTask("RecordEarphoneState", () -> registerHeadsetReceiver()));
            initTaskList.add(new UiThreadInitTask("RecordClipboard", () -> recordClipboard()));
            initTaskList.add(new InitTask("CallFlavorCallback", () -> flavorCallback.onMainProcessCreate(this)));
            initTaskList.add(new IdleInitTask("InitGoogleAdId", () -> initGoogleAdId()));
            initTaskList.add(new IdleInitTask("SetHSAppFilter", () -> {
                HSAppFilter hsAppFilter = new HSAppFilter();
                hsAppFilter.init();
                AppMonitor.getInstance().setAppFilter(hsAppFilter);
            }));
            initTaskList.add(new InitTask("InitTimeTicker", () -> {
                // Each tick is sent out as a "time_tick" event on the EventBus for any observer of
                // that name.
                new TimeTicker() {
                    @Override
                    public void onTick() {
                        EventBus.post("time_tick");
                    }
                }.start();
            }));
            initTaskList.add(new IdleInitTask("AddBadgeOnOtherLauncher", () -> addBadgeIfNeeded()));
            initTaskList.add(new InitTask("RecordInstallType", () -> recordInstallAttribution()));
            initTaskList.add(new InitTask("Init WorkManager", WorkScheduler::getInstance));
            initTaskList.add(new InitTask("Init call flash callcack", () -> {
                CallFlashManager.getInstance().setCallback(new CallFlashCallback() {

                    @Override
                    public void onShow(String style) {
                        // Call flash screens in the "minus_one" style are left out of the
                        // callflash feature timer, both at start and at stop.
                        if (!"minus_one".equals(style)) {
                            FeatureTimer.start("callflash");
                        }
                    }

                    @Override
                    public void onDismiss(String style) {
                        if (!"minus_one".equals(style)) {
                            FeatureTimer.stop("callflash");
                        }
                    }
                });
            }));
            initTaskList.add(new IdleInitTask("ToggleNotificationListenerService", () -> {
                // Runs only on API 18 and above; any Throwable from the toggle is caught and
                // ignored, so a failure here cannot stop start-up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    try {
                        NotificationServiceV18.toggle();
                    } catch (Throwable ignored) {
                    }
                }

            }));

            initTaskList.add(new InitTask("InitLibCamera", () -> {
                MainAppController.getInstance().onApplicationCreate(LauncherApplication.this);
                // The tracker reports every category as enabled and forwards events to Analytics,
                // dropping any whose key-value array is null; AnalyticsEventFilter decides the
                // flag passed with each tag.
                MainAppController.getInstance().registerLogListener(new TrackerEventLogger.Tracker() {
                    @Override
                    public boolean isEnabled(String category) {
                        return true;
                    }

                    @Override
                    public void sendEvent(String tag, String... kv) {
                        if (kv != null) {
                            Analytics.logEvent(tag, AnalyticsEventFilter.isTrackedEvent(tag), kv);
                        }
                    }
                });
                MainAppController.getInstance().setBitmapListener(bitmap -> {
                    if (bitmap != null) {
                        ByteArrayOutputStream out = null;
                        try {
                            out = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            // The picture is inserted into MediaStore under a title carrying the
                            // current millisecond time; a null or empty URL means no edit screen
                            // is opened and nothing is logged.
                            String url = MediaStore.Images.Media.insertImage(BaseApplication.getAppContext().getContentResolver(), bitmap, "camera_shot_wallpaper" + System.currentTimeMillis(), null);
                            if (!TextUtils.isEmpty(url)) {
                                Intent src = new Intent();
                                src.setData(Uri.parse(url));
                                // The edit screen receives the new MediaStore URI as the data of a
                                // source intent, and the Camera wallpaper event is logged only
                                // after that screen has been started.
                                Intent intent = MainProcessWallpaperEditActivity.createIntent(LauncherApplication.this, src);
                                ActivityLauncher.startActivitySafely(BaseApplication.getAppContext(), intent);
                                Analytics.logEvent("Wallpaper_SetAsWallpaper", true, "type", "Camera");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }

                });
            }));

            // Runs every collected task; the finally block below closes the trace section even if
            // this call throws.
            LaunchTracker.runTasks(initTaskList);

        } finally {
            SectionTracer.end(); // Application#onMainProcessApplicationCreate
        }
    }

    /**
     * Shows a badge count of 1 only when both six-hour spans have passed. A missing launcher
     * start-time preference reads as 0, so that condition holds at once; for example, an install 7
     * hours old with no stored time gets the badge.
     */
    private void addBadgeIfNeeded() {
        long sixHours = TimeUnit.HOURS.toMillis(6);
        boolean sixHoursafterInstalled = System.currentTimeMillis() - PackageUtils.getInstallTime() >= sixHours;
        boolean sixHoursafterSetLauncher = System.currentTimeMillis() - PrefsStore.get(AppContext.LAUNCHER_PREFS).getLong("pref_key_our_launcher_start_time", 0) > sixHours;

        if (sixHoursafterInstalled && sixHoursafterSetLauncher) {
            BadgeHelper.applyCount(getAppContext(), 1);
        }
    }

    /**
     * Initialises autopilot and sets the device_language audience property; the timing logs and
     * the completion receiver exist only when AppConfig is enabled.
     */
    private void initAutopilot(BaseApplication context) {
        if (AppConfig.isEnabled(context)) {
            Logger.debug("AutopilotProfile", "Start calling AutopilotConfig#initialize() at " + elapsedSinceStart());
        }

        AutopilotHelper.initialize(context);
        // getDisplayLanguage names the language in the default locale, so only an English default
        // locale gives "english" and every other locale gives "non-english".
        AutopilotHelper.setAudienceProperty("device_language", "english".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage()) ? "english" : "non-english");

        if (AppConfig.isEnabled(context)) {
            Logger.debug("AutopilotProfile", "Return from AutopilotConfig#initialize() at " + elapsedSinceStart());
            // Registered only when AppConfig is enabled, so without it the
            // autopilot_user_init_complete and minus_one_page_enable events are never posted from
            // here.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long time = SystemClock.elapsedRealtime() - startTime;
                    Logger.debug("AutopilotProfile", "Autopilot config fetched at " + time + " ms");

                    // The fetch time is measured from startTime; for example, 3000 ms falls in the
                    // RangeBucket between the bounds 2500 and 3600.
                    Analytics.logEvent("Autopilot_NewFetchTime", "Duration", new RangeBucket(400, 800, 1600, 2500, 3600, 4900, 6400, 8100, 10000).getLabel((int) time));

                    EventBus.post("autopilot_user_init_complete");
                    AdInitializer.noOpHookB();
                    // The receiver removes itself on its first broadcast, so later broadcasts with
                    // this action are not handled here.
                    unregisterReceiver(this);

                    EventBus.post("minus_one_page_enable");
                    // The minus-one ad is preloaded only when both the B1ScreenStats switch and
                    // the B1ScreenConfig master flag are on.
                    if (B1ScreenStats.isSwitchOn()) {
                        if (B1ScreenConfig.isMasterEnabled()) {
                            AdLoaderFactory.getInstance().preload(AdPlacement.MINUS_ONE);
                        }
                    }
                }
            }, new IntentFilter("net.vallara.autopilot.USER_INIT_COMPLETE"));
        }
    }

    private String elapsedSinceStart() {
        return (SystemClock.elapsedRealtime() - startTime) + " ms";
    }

    private void initGoogleAdId() {
        // getAdvertisingIdInfo is a blocking call; any exception leaves adInfo null, and then
        // nothing is stored.
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adInfo != null) {
            final String id = adInfo.getId();
            final boolean isLAT = adInfo.isLimitAdTrackingEnabled();
            // The id is stored only when limit-ad-tracking is off; otherwise any id stored earlier
            // is left as it was.
            if (!isLAT) {
                PrefsStore.get(AppContext.DEFAULT_PREFS).putString("google_ad_id", id);
            }
        }
    }

    /**
     * Takes the short process name. The customize, emoji and zmojilibrary processes first get UI
     * set-up; the named cases then add their own config, autopilot or receiver work. Any other
     * name, and "clean", get only the flavour callback.
     */
    private void onRemoteProcessCreate(String processName) {
        Logger.info(logTag, "Application created on process " + processName);

        SectionTracer.begin("Application#onRemoteProcessApplicationCreate:" + processName);

        try {
            if (needsUiProcess(processName)) {
                initUiProcess();
            }

            switch (processName) {
                case "customize": {
                    RemoteConfig.init();
                    initAutopilot(this);
                    AdInitializer.initCustomizeAds(this);
                    break;
                }
                case "emoji": {
                    EmojiConfig.init();
                    initAutopilot(this);
                    AdInitializer.initEmojiAds(this);
                    break;
                }
                case "livewallpaper": {
                    RemoteConfig.init();
                    break;
                }
                case "clean": {
                    break;
                }
                case "work": {
                    WorkProcessInitializer.init();
                    break;
                }
                case "zmojilibrary": {
                    IntentFilter intentFilter = new IntentFilter("com.futurebits.zmoji.lib.intent.action.SHOW_GUIDE_DIALOG");
                    ZmojiGuideReceiver receiver = new ZmojiGuideReceiver();
                    registerReceiver(receiver, intentFilter);
                    break;
                }
            }

            flavorCallback.onRemoteProcessCreate(processName);
        } finally {
            SectionTracer.end(); // Application#onRemoteProcessApplicationCreate:" + processName
        }
    }

    /**
     * The ActivityTracker is created before UiComponents.init, and the dialog-close receiver is
     * stored for onTerminate.
     */
    private void initUiProcess() {
        initActivityCallbacks();
        registerComponentCallbacks(new MemoryTrimCallbacks());

        UiComponents.init(LauncherApplication.this);
        ActivityDelegate.setEnabled(true);
        systemDialogReceiver = new SystemDialogCloseReceiver();
        ReceiverRegistry.register(this, systemDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Exactly three sub-process names get UI set-up; every other name, including "livewallpaper"
     * and "work", returns false.
     */
    private boolean needsUiProcess(String processName) {
        switch (processName) {
            case "customize":
            case "emoji":
            case "zmojilibrary":
                return true;
        }

        return false;
    }


    private void initActivityCallbacks() {
        activityCallbacks = new ActivityTracker();
        registerActivityLifecycleCallbacks(activityCallbacks);
        // Registers this application, which implements ScreenListener, with
        // ScreenLifecycleRegistry so onScreenStart and onScreenEnd receive screen changes.
        ScreenLifecycleRegistry.register(this);

        // The four colour-phone activities are registered as one module named ColorPhone with the
        // tracker.
        activityCallbacks.registerModule(this, "ColorPhone",
                ColorPhoneActivity.class,
                ThemePreviewActivity.class,
                ContactsSelectActivity.class,
                ContactsEditActivity.class);
    }


    private void initAppLock() {
        AppLockManager.getInstance().start();
    }

    /**
     * The crash time is stored before the check, so each crash is compared with the one just
     * before it. A first crash compares against 0 and restarts; for example, a crash 30 seconds
     * after the previous one goes to the earlier handler instead of restarting.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.error("UncaughtException", "[" + thread.getName() + "] Uncaught exception " + throwable);
        long now = System.currentTimeMillis();
        long lastCrashTime = PreferenceStore.getInstance().getLong("last_crash_time", 0);
        PreferenceStore.getInstance().putLong("last_crash_time", now);
        if ((now - lastCrashTime) < 60 * 1000) {
            Logger.error("UncaughtException", "Multiple crash in short period, abort restart");
            if (defaultExceptionHandler != null) {
                defaultExceptionHandler.uncaughtException(thread, throwable);
            }
        } else {
            // The restart path sets an RTC alarm for one second from now to open LauncherExtension
            // in a cleared new task, then ends the process with status 2.
            Intent intent = new Intent(this, LauncherExtension.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this.getBaseContext(), 0, intent, intent.getFlags());
            AlarmManager mgr = (AlarmManager) this.getBaseContext().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            System.exit(2);
        }
    }

    public ActivityTracker getActivityCallbacks() {
        return activityCallbacks;
    }

    public FlavorCallback getFlavorCallback() {
        return flavorCallback;
    }

    /**
     * DexInstaller runs right after the base context is attached, which is before onCreate in
     * every process.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DexInstaller.install(this);
    }

    /**
     * Handles the four events subscribed in the AddObservers task; any other event name falls
     * through to the empty default.
     */
    @Override
    public void onReceive(String event, EventData data) {
        switch (event) {
            case "hs.app.session.SESSION_START": {
                AutopilotHelper.onSessionStart();

                // Under the runOnce key "first.launched": report screen info, store the set time
                // for the current theme, and call getInstallTime while ignoring its result.
                PrefsStore.get(AppContext.LAUNCHER_PREFS).runOnce(new Runnable() {
                    @Override
                    public void run() {
                        reportScreenInfo();

                        PrefsStore.get(AppContext.LAUNCHER_PREFS).putLong("theme_set_time:" + ThemeState.currentTheme, System.currentTimeMillis());

                        PackageUtils.getInstallTime();
                    }
                }, "first.launched");

                // Builds whose first installed version code is 15 or more mark the wallpaper
                // feature as used and post the matching event at every session start.
                if (getFirstVersionInfo().versionCode >= 15) {
                    PrefsStore.get(AppContext.LAUNCHER_PREFS).putBoolean("wallpaper.feature.used", true);
                    EventBus.post("wallpaper.feature.used");
                }

                ThemeNotificationManager.getInstance().preloadPush();

                SessionStats.onSessionStart();
                // Sessions since the last default-launcher report, counted up to the 2 that
                // SESSION_END waits for.
                PrefsStore sessionPrefs = PrefsStore.get(AppContext.LAUNCHER_PREFS);
                if (sessionPrefs.getInt("default_launcher_log_session_seq", 0) < 2) {
                    sessionPrefs.increment("default_launcher_log_session_seq");
                }
            }
            break;

            case "hs.app.session.SESSION_END": {
                // The promotion preloaded at session start is pushed when the user leaves.
                ThemeNotificationManager.getInstance().tryShowNotification();
                PrefsStore prefs = PrefsStore.get(AppContext.LAUNCHER_PREFS);
                long lastLogTime = prefs.getLong("default_launcher_logged_epoch", 0);
                long now = System.currentTimeMillis();
                // The default-launcher report needs both a day gap since the last report and a
                // session counter of 2, so at most one report goes out per gap. A first-ever
                // session end reads lastLogTime as 0 and still needs two prior session starts.
                if (TimeUtils.daysBetween(now, lastLogTime) > 0
                        && prefs.getInt("default_launcher_log_session_seq") == 2) {
                    prefs.putInt("default_launcher_log_session_seq", 0);
                    prefs.putLong("default_launcher_logged_epoch", now);

                    // Days since install go to the report, which logs them plus one; for example,
                    // 0 days becomes "Day_1".
                    int daysAfterInstalled = TimeUtils.daysBetween(now, PackageUtils.getInstallTime());
                    checkNotificationCleaner();
                    reportDefaultLauncherStatus(daysAfterInstalled);
                }

                // When PageConfig asks for a reset, the default page becomes 1 and the launcher is
                // told to refresh it.
                if (PageConfig.shouldResetDefaultPage()) {
                    PageConfig.setDefaultPage(1);

                    EventBus.post("launcher_refresh_default_page");
                }
            }
            break;
            case "hs.commons.config.CONFIG_LOAD_FINISHED":
                Logger.debug(logTag, "hs config loadFinished!");
                ThemeNotificationManager.getInstance().loadKnownThemes();
                break;
            // Clears and reloads the config-driven caches, then syncs the launcher model and the
            // ad SDK. recordInstallAttribution can also post this event itself, so this branch
            // runs without a real config change as well.
            case "hs.commons.config.CONFIG_CHANGED":
                Logger.debug(logTag, "hs config changed!");
                AppDrawerEntrance.clearPicMap();
                // The image-cache reload is posted to the main thread, while the other reloads run
                // on the thread that delivered the event.
                MainThreadHandler.post(() -> RemoteImageCache.getInstance().reloadConfig());
                ColorPhoneConfig.reload();
                CrashConfig.refresh();
                OsVersionUtils.refresh();

                syncLauncherState();
                AdInitializer.noOpHookA();

                AdInitializer.initAdSdk();

                break;
            default: {
                break;
            }
        }
    }

    /**
     * Logs density, screen size in pixels and screen size divided by density as one
     * User_ScreenInfo event.
     */
    private void reportScreenInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] nets = connectivityManager.getAllNetworks();
            if (nets != null && nets.length > 0) {
                connectivityManager.getNetworkInfo(nets[0]);
            }
        } else {
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null) {
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("DensityDpi", String.valueOf(getResources().getDisplayMetrics().densityDpi));
        map.put("ScreenSize", ScreenUtils.getScreenWidth() + "x" + ScreenUtils.getScreenHeight());
        map.put("ScreenSize-dp", ScreenUtils.getScreenWidth() / DisplayUtils.getDensity() + "x" + ScreenUtils.getScreenHeight() / DisplayUtils.getDensity());

        Analytics.logEvent("User_ScreenInfo", map);
    }

    private void checkNotificationCleaner() {
        // Turns the notification cleaner on only for new installs that already have notification
        // access, and only if the user has never switched it.
        if (NotificationCleanerUtils.isNotificationAccessGranted(this) && PackageUtils.isNewInstall()) {
            if (!NotificationCleanerUtils.hasEverSwitchedNotificationCleaner()) {
                NotificationCleanerProvider.setEnabled(true);
            }
        }
    }

    /**
     * The default-launcher check reports through a callback, and the Status_DefaultLauncher event
     * is logged only when the answer is true. The feature-ratio, permission, time-length and
     * new-user events below are logged right away in this method.
     */
    private void reportDefaultLauncherStatus(int days) {
        PackageUtils.checkDefaultLauncher(isDefault -> {
            if (DeviceInfo.IS_VIVO) {
                Analytics.logEvent("Vivo_Set_As_Default", true, "isDefault", isDefault + "");
            }
            if (isDefault) {
                if (DeviceInfo.IS_VIVO) {
                    Analytics.logEvent("Vivo_Set_As_Default_Success", true, "OSVersion", DeviceInfo.getOsVersion() + "");
                }
                Analytics.logEvent("Status_DefaultLauncher", true, "type", "Day_" + (days + 1));
            }
        });

        String themeName = "None";
        ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentTheme();
        if (themeInfo != null && themeInfo.isValid()) {
            themeName = themeInfo.name;
        }

        boolean isLiveWallpaper = false;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        // Any exception while reading the wallpaper info is ignored, and the wallpaper is then
        // treated as not live; a null info, for a static wallpaper, also gives false.
        try {
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            isLiveWallpaper = wallpaperInfo != null && ThemeManager.isOurLiveWallpaper(wallpaperInfo.getComponent().getClassName());
        } catch (Exception ignored) {
        }

        // A checkPermission result of 0 or more counts as granted; each result is read once and
        // used in all three events below.
        boolean phonePermission = PermissionHelper.checkPermission(this, android.Manifest.permission.READ_PHONE_STATE) >= 0;
        boolean smsPermission = PermissionHelper.checkPermission(this, android.Manifest.permission.READ_SMS) >= 0;
        boolean contactsPermission = PermissionHelper.checkPermission(this, android.Manifest.permission.READ_CONTACTS) >= 0;
        boolean locationPermission = PermissionHelper.checkPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) >= 0;
        boolean cameraPermission = PermissionHelper.checkPermission(this, android.Manifest.permission.CAMERA) >= 0;
        boolean storagePermission = PermissionHelper.checkPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) >= 0;
        boolean notificationAccess = NotificationCleanerUtils.isNotificationAccessGranted(this);
        boolean drawOverApps = SpecialPermissions.canDrawOverlays(this);
        Analytics.logEvent("Launcher_Feature_User_Ratio",
                "Notification Cleaner", NotificationCleanerProvider.isEnabled() ? "Notification Cleaner On" : "Notification Cleaner Off",
                "Is Tablet", getResources().getBoolean(R.bool.is_tablet) ? "Tablet" : "Phone",
                "Notification Access (Fixed)", notificationAccess ? "Notification Access On" : "Notification Access Off",
                "Default Launcher", PackageUtils.isDefaultLauncher() ? "Default Launcher" : "Not Default Launcher",
                "Unread Message", UnreadMessageSettings.isEnabled() ? "Unread Message On" : "Unread Message Off",
                "App Lock", AppLockProvider.isAppLockEnabled() ? "App Lock On" : "App Lock Off",
                "Usage Access", SpecialPermissions.hasUsageAccess() ? "Usage Access On" : "Usage Access Off",
                "Theme", themeName,
                "3D Or Live Wallpaper", isLiveWallpaper ? ThemeManager.getInstance().getLiveWallpaperName() : "None",
                "Phone Access", phonePermission ? "Granted" : "Not granted",
                "SMS Access", smsPermission ? "Granted" : "Not granted",
                "Contacts Access", contactsPermission ? "Granted" : "Not granted",
                "Location Access", locationPermission ? "Granted" : "Not granted",
                "Camera Access", cameraPermission ? "Granted" : "Not granted",
                "Storage Access", storagePermission ? "Granted" : "Not granted",
                "Draw Over Apps", drawOverApps ? "Granted" : "Not granted"
        );

        if (!PackageUtils.isDefaultLauncher()) {
            Analytics.logEvent("Launcher_User_NotSetAsDefault", "Notification Access", notificationAccess ? "Notification Access On" : "Notification Access Off");
        }
        reportPermissionStatus("Launcher_Permission_Check", phonePermission, smsPermission, contactsPermission, locationPermission, cameraPermission, storagePermission, notificationAccess, drawOverApps);
        // The Above23 copy is sent only on Marshmallow or later and when the first installed
        // version code is at least 441.
        if (AppConfig.ATLEAST_MARSHMALLOW && BaseApplication.getFirstVersionInfo().versionCode >= 441) {
            reportPermissionStatus("Launcher_Permission_Check_Above23", phonePermission, smsPermission, contactsPermission, locationPermission, cameraPermission, storagePermission, notificationAccess, drawOverApps);
        }

        Analytics.logEvent("AccessCheck", true, "CallFlashPermission", String.valueOf(phonePermission)
                + "+ "
                + String.valueOf(contactsPermission)
                + "+ "
                + String.valueOf(notificationAccess));

        // Also resets the time counters, so each daily report covers the time since the previous
        // one.
        reportTimeLength();

        // Report new user agency info
        if (days > 0 && days <= 5 && PackageUtils.isNewInstall()) {
            String newUserAgencyInfo = InstallAttribution.get(this).getInstallType().name();
            final String DEVICE_TYPE = getResources().getBoolean(R.bool.is_tablet) ? "Tablet" : "Phone";
            Analytics.logEvent("New_User_Agency_Info_" + days + "_DaysNew",
                    "install_type", newUserAgencyInfo,
                    "user_level", "" + AssetConfig.getString("not_configured", "UserLevel"),
                    "version_code", "" + BaseApplication.getCurrentVersionInfo().versionCode,
                    "device_type", DEVICE_TYPE);
        }
    }

    /**
     * Besides the single grants, it logs combined values; for example, phone granted without
     * notification access gives "Phone & Notification Access not both granted".
     */
    private void reportPermissionStatus(String eventName, boolean phone, boolean sms, boolean contacts, boolean location, boolean camera, boolean storage, boolean notification, boolean drawOverApps) {
        Analytics.logEvent(eventName,
                "Phone Access", phone ? "Granted" : "Not granted",
                "SMS Access", sms ? "Granted" : "Not granted",
                "Contacts Access", contacts ? "Granted" : "Not granted",
                "Location Access", location ? "Granted" : "Not granted",
                "Camera Access", camera ? "Granted" : "Not granted",
                "Storage Access", storage ? "Granted" : "Not granted",
                "Draw Over Apps", drawOverApps ? "Granted" : "Not granted",
                "Notification Access", notification ? "Granted" : "Not granted",
                "Call Assistant Access",
                phone && notification ? "Phone & Notification Access both granted"
                        : "Phone & Notification Access not both granted",
                "Message Assistant Access",
                sms && notification ? "SMS & Notification Access both granted" : ""
                        + "SMS & Notification Access not both granted",
                "Call Assistant & Message Assistant Access",
                phone && sms && notification ? "All of Phone, SMS and Notification Access granted"
                        : "Not all of Phone, SMS and Notification Access granted",
                "CallFlashPermission",
                String.valueOf(phone)
                        + "+ "
                        + String.valueOf(contacts)
                        + "+ "
                        + String.valueOf(notification));
    }

    /**
     * Refreshes the tracker, reads the desktop and per-feature times, logs each bucketed by the
     * same RangeBucket bounds, then resets. "All" is the sum of all seven values, and because the
     * counters are reset, every caller of this static method consumes them.
     */
    public static void reportTimeLength() {
        AnalyticsTracker.update();

        RangeBucket segmentSet = new RangeBucket(1, 3, 5, 10, 15, 20, 30, 60, 120);

        long totalTime = AnalyticsTracker.getDesktopTime();
        long faTime = AnalyticsTracker.getFeatureTime("FA");
        long cleanTime = AnalyticsTracker.getFeatureTime("Clean");
        long personalTime = AnalyticsTracker.getFeatureTime("Personalization");
        long gameTime = AnalyticsTracker.getFeatureTime("Game");
        long featureTime = AnalyticsTracker.getUsefulFeatureTime();
        long lockerTime = AnalyticsTracker.getFeatureTime("Locker");
        Analytics.logEvent("Launcher_TimeLength",
                "All", AnalyticsTracker.format(segmentSet, totalTime + faTime + cleanTime + personalTime + gameTime + featureTime + lockerTime),
                "Desktop", AnalyticsTracker.format(segmentSet, totalTime),
                "Folder+Appdrawer", AnalyticsTracker.format(segmentSet, faTime),
                "Clean", AnalyticsTracker.format(segmentSet, cleanTime),
                "Personalization", AnalyticsTracker.format(segmentSet, personalTime),
                "Game", AnalyticsTracker.format(segmentSet, gameTime),
                "UsefulFeature", AnalyticsTracker.format(segmentSet, featureTime),
                "Locker", AnalyticsTracker.format(segmentSet, lockerTime));

        AnalyticsTracker.reset();
    }

    private void syncLauncherState() {
        // A null result from getIncludeHidden skips the sync. Otherwise the model is reloaded and
        // notified with -1001 only when its value differs from AppItemList.shouldIncludeHidden.
        LauncherModel model = ThemeManager.getInstance().getModel();
        Boolean hoursEnable = model.getIncludeHidden();

        if (hoursEnable != null) {
            if (AppItemList.shouldIncludeHidden() != hoursEnable) {
                model.reload(true, false);
                model.notifyChanged(-1001);
            }
        }
    }

    @Override
    public void onScreenStart(String screenName) {
        AnalyticsTracker.onScreenStart(screenName);
    }

    @Override
    public void onScreenEnd(String screenName) {
        AnalyticsTracker.onScreenEnd(screenName);
    }

    /**
     * Android calls onTerminate only in emulated process environments, so on real devices this
     * clean-up does not run.
     */
    @Override
    public void onTerminate() {
        EventBus.removeObserver(this);
        TimeTickReceiver.unregister();
        unregisterActivityLifecycleCallbacks(activityCallbacks);
        activityCallbacks = null;
        if (systemDialogReceiver != null) {
            ReceiverRegistry.unregister(this, systemDialogReceiver);
        }
        if (wallpaperReceiver != null) {
            ReceiverRegistry.unregister(this, wallpaperReceiver);
        }
        // peekInstance is used here rather than getInstance; a null result skips the ThemeManager
        // onTerminate call.
        ThemeManager launcherAppState = ThemeManager.peekInstance();
        if (launcherAppState != null) {
            launcherAppState.onTerminate();
        }
        super.onTerminate();
    }

    /**
     * Sets Firebase user properties from the attribution, logs install_type at once and
     * Agency_Info after 10 seconds. New installs then schedule repeated delayed reports; older
     * users whose first version code is below 290 get one delayed report under a runOnce key.
     */
    private void recordInstallAttribution() {
        final AttributionReader.Attribution attribution = AttributionReader.get(this);
        final String SELLING_POINT_ID = attribution.getAdSet();

        // Add user properties
        FirebaseAnalytics.getInstance(this).setUserProperty("MediaSource", attribution.getMediaSource());
        FirebaseAnalytics.getInstance(this).setUserProperty("Campaign", attribution.getCampaign());
        FirebaseAnalytics.getInstance(this).setUserProperty("Channel", attribution.getChannel());

        final Map<String, String> analyticsParams = new HashMap<>();
        String installLabel = attribution.getInstallType().name();

        String publisherDebugInfo = attribution.getInstallType().name()
                + "|"
                + attribution.getMediaSource()
                + "|"
                + attribution.getAdSet();

        analyticsParams.put("ad_set", attribution.getAdSet());
        analyticsParams.put("ad_set_id", attribution.getAdSetId());
        analyticsParams.put("ad_id", attribution.getAdId());

        analyticsParams.put("install_type", installLabel);
        analyticsParams.put("publisher_debug_info", publisherDebugInfo);

        // Report install attribution for all installs
        Analytics.logEvent("install_type",
                false, analyticsParams);

        MainThreadHandler.postDelayed(() -> {
            Analytics.logEvent("Agency_Info", false, "install_type", installLabel, "campaign_id", attribution.getCampaignId() + "", "user_level", "" + AssetConfig.getString("not_configured", "UserLevel"));
        }, 10000);

        // New apk installs from here
        if (PackageUtils.isNewInstall()) {
            // The selling_point_id key is written below, before the delayed reports are scheduled,
            // so this early return keeps them from being scheduled again for the same stored data.
            if (PrefsStore.get(AppContext.DEFAULT_PREFS).contains("selling_point_id")) {
                return;
            }

            final String DEVICE_TYPE = getResources().getBoolean(R.bool.is_tablet) ? "Tablet" : "Phone";
            if (getResources().getBoolean(R.bool.is_tablet)) {
                Analytics.logEvent("New_User_With_Tablet", true, "Country", Locale.getDefault().getCountry().trim());
            }

            PrefsStore.get(AppContext.DEFAULT_PREFS).putString("selling_point_id", SELLING_POINT_ID);
            // Delays in seconds; the last is 22000 s, about 6.1 hours, and 22000 * 1000 still fits
            // in an int. The posts live only in this process, so any that are still pending when
            // the process ends are lost.
            int[] delayTimeInSeconds = {20, 40, 65, 95, 125, 365, 1850, 7300, 11000, 15000, 22000};

            for (int second : delayTimeInSeconds) {
                MainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each delayed run reads the attribution again and re-sets the three user
                        // properties before logging New_User_Agency_Info_ with its delay.
                        AttributionReader.Attribution attribution = AttributionReader.get(LauncherApplication.this);

                        FirebaseAnalytics.getInstance(LauncherApplication.this).setUserProperty("MediaSource", attribution.getMediaSource());
                        FirebaseAnalytics.getInstance(LauncherApplication.this).setUserProperty("Campaign", attribution.getCampaign());
                        FirebaseAnalytics.getInstance(LauncherApplication.this).setUserProperty("Channel", attribution.getChannel());

                        if (!userPropertiesSet) {
                            userPropertiesSet = true;
                            String newUserLevel = AssetConfig.getString("not_configured", "UserLevel");
                            // Only the first delayed run gets here; it posts CONFIG_CHANGED unless
                            // UserLevel is "1" or "3", and the default "not_configured" also
                            // posts.
                            if (!"1".equals(newUserLevel) && !"3".equals(newUserLevel)) {
                                EventBus.post("hs.commons.config.CONFIG_CHANGED");
                            }
                        }

                        Analytics.logEvent("New_User_Agency_Info_" + second,
                                "install_type", installLabel,
                                "user_level", "" + AssetConfig.getString("not_configured", "UserLevel"),
                                "version_code", "" + BaseApplication.getCurrentVersionInfo().versionCode,
                                "device_type", DEVICE_TYPE);
                    }
                }, second * 1000);
            }
        } else {
            if (BaseApplication.getFirstVersionInfo().versionCode < 290) {
                // Under the runOnce key "old_user_attribution", the old-user event is posted to
                // the main looper with a 120000 ms delay.
                PrefsStore.get(AppContext.DEFAULT_PREFS).runOnce(() -> {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Analytics.logEvent("Old_User_Agency_Info",
                                    "user_level", "" + AssetConfig.getString("not_configured", "UserLevel"),
                                    "version_code", "" + BaseApplication.getCurrentVersionInfo().versionCode,
                                    "first_version_code", "" + BaseApplication.getFirstVersionInfo().versionCode);
                        }
                    }, 120000);
                }, "old_user_attribution");
            }
        }
    }

    private void registerHeadsetReceiver() {
        ReceiverRegistry.register(this, (context, intent) -> {
            boolean locked = false;
            try {
                // A failure reading the lock state is ignored, and the plug event is then logged
                // as unlocked.
                locked = KeyguardUtils.isLocked(LauncherApplication.this);
            } catch (Exception ignored) {
            }
            // A state of 0 logs Off, while 1 and 2 both log On; a missing extra reads as -1 and
            // nothing is logged.
            switch (intent.getIntExtra("state", -1)) {
                case 0:
                    Analytics.logEvent("Launcher_Action_EarPhone", "Type", "Off", "Lock_State", locked ? "locked" : "unlocked");
                    break;
                case 1:
                case 2:
                    Analytics.logEvent("Launcher_Action_EarPhone", "Type", "On", "Lock_State", locked ? "locked" : "unlocked");
                    break;
                default:
                    break;
            }
        }, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    private void recordClipboard() {
        ClipboardManager clipboardManager = null;
        try {
            clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        } catch (Exception ignored) {
        }
        if (clipboardManager != null) {
            // Logs only that the primary clip changed; the clip's content is not read here.
            clipboardManager.addPrimaryClipChangedListener(() -> Analytics.logEvent("Launcher_Action_Clipboard"));
        }
    }

    private void initAnalyticsSdk() {
        // The flag is set inside the posted runnable, so a call made before that runnable runs
        // still sees false.
        if (!analyticsInitialized) {
            MainThreadHandler.post(() -> {
                DebugSwitch.init(LauncherApplication.this, new ExceptionUtil.Builder().build());
                analyticsInitialized = true;
            });
        }
    }

    /**
     * Counts whole days since AppLockConfig.getFirstLaunchTime using integer division. For
     * example, 0 or 1 day gives "leq 1 day", 23 gives (2 + 1) * 10 = "leq 30 days", and 20 gives
     * "leq 30 days" as well. A first-launch time in the future gives a negative count and "leq 1
     * day".
     */
    String getInstallDurationLabel() {
        long lastInstall = AppLockConfig.getFirstLaunchTime();
        long duration = (System.currentTimeMillis() - lastInstall) / 1000 / 3600 / 24;
        String label;
        if (duration <= 1) {
            label = "leq 1 day";
        } else if (duration <= 5) {
            label = "leq 5 days";
        } else if (duration <= 10) {
            label = "leq 10 days";
        } else if (duration > 70) {
            label = "greater than 70 days";
        } else {
            label = "leq " + (duration / 10 + 1) * 10 + " days";
        }
        return label;
    }

    /**
     * Registered by initUiProcess; only TRIM_MEMORY_COMPLETE is passed on, as the
     * trim_memory_complete event, and every other callback does nothing.
     */
    static class MemoryTrimCallbacks implements ComponentCallbacks2 {
        private MemoryTrimCallbacks() {
        }

        @Override
        public void onTrimMemory(int level) {
            if (level == TRIM_MEMORY_COMPLETE) {
                EventBus.post("trim_memory_complete");
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // Do nothing
        }

        @Override
        public void onLowMemory() {
            // Do nothing
        }
    }

    /**
     * True when the first installed version code is below 226.
     */
    public static boolean isLegacyVersion() {
        return BaseApplication.getFirstVersionInfo().versionCode < 226;
    }

    /**
     * Created when the application object is constructed and registered by the default process's
     * RegisterDownloadReceiver task; the action is checked again, so only completed downloads are
     * logged.
     */
    private BroadcastListener downloadReceiver = new BroadcastListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                Analytics.logEvent("Launcher_Action_Download");
            }
        }
    };
}
