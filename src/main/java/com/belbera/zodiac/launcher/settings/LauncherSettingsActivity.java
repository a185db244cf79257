/*
 * A launcher settings screen that wires many rows to one click handler, hides rows whose feature
 * is switched off in config, and keeps three switches (set as home, notification toolbar, clean
 * center) in step with stored state. onCreate binds views and fills the switches through
 * refreshSwitchStates while trackClicks is false, so switch changes made from code skip click
 * analytics. onResume repeats that refresh on every resume but the first. onCheckedChanged writes
 * switch changes to PageConfig or starts the default launcher flow. onThirdPartyLauncherChecked
 * stores a state in defaultChangeState that onStop later reads to decide whether to restart the
 * launcher.
 */
package com.belbera.zodiac.launcher.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockHomeActivity;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.guide.GuideAppProtectedActivity;
import com.belbera.zodiac.launcher.badge.BadgeSettingsActivity;
import com.belbera.zodiac.launcher.desktop.gdpr.DataUsageSettingsActivity;
import com.belbera.zodiac.launcher.desktop.minusone.MinusOnePageSettingsActivity;
import com.belbera.zodiac.launcher.desktop.search.settings.SearchSettingsActivity;
import com.belbera.zodiac.launcher.feedback.FeedbackActivity;
import com.belbera.zodiac.launcher.notificationcleaner.data.NotificationCleanerProvider;
import com.belbera.zodiac.launcher.view.WebViewActivity;
import com.belbera.zodiac.launcher.weather.WeatherSettingsActivity;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.LauncherRegistry;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.GdprConfig;
import com.priledor.style.picscollage.B1ScreenStats;
import com.priledor.style.picscollage.B1ScreenConfig;
import com.priledor.style.picscollage.FiveStarRateCard;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.NotificationListenerTracker;
import com.priledor.style.picscollage.NotificationCleanerUtils;
import com.priledor.style.picscollage.BaseSettingsActivity;
import com.priledor.style.picscollage.PageConfig;
import com.priledor.style.picscollage.DownloadUtils;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.ViewUtils;
import com.priledor.style.picscollage.EventLogger;
import com.priledor.style.picscollage.LayoutProvider;
import com.priledor.style.picscollage.DefaultLauncherManager;
import com.priledor.style.picscollage.DefaultLauncherRouter;
import com.priledor.style.picscollage.VersionInfo;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.EventNotifier;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.PermissionHelper;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.ToastUtils;
import com.priledor.style.picscollage.ChoiceAlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

/**
 * Implements the click, checked-change and DefaultLauncherManager.Callback interfaces so the
 * activity itself is the single listener; onClick tells rows apart by view id.
 */
public class LauncherSettingsActivity extends BaseSettingsActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
            DefaultLauncherManager.Callback {

    /**
     * Set-as-home row and switches, looked up once in onCreate and reused by refreshSwitchStates
     * and onCheckedChanged.
     */
    private RelativeLayout setAsHomeLayout;
    private SwitchCompat setAsHomeSwitch;
    private SwitchCompat notificationToolbarSwitch;
    private SwitchCompat performanceSwitch;

    /**
     * Compared with the value DefaultLauncherRouter.launch returns in onThirdPartyLauncherChecked;
     * only state 1 lets onStop consider a restart.
     */
    private static final int DEFAULT_CHANGE_STATE_NO_THIRD_PARTY_LAUNCHER = 0;
    private static final int DEFAULT_CHANGE_STATE_THIRD_PARTY_LAUNCHER_EXIST = 1;
    /**
     * 0 is logged as "Menu" and any other value as "Quick Settings" when the set-as-home switch is
     * clicked.
     */
    private int source = 0;

    private int defaultChangeState = DEFAULT_CHANGE_STATE_NO_THIRD_PARTY_LAUNCHER;
    /**
     * While false, onCheckedChanged skips only the analytics calls; the settings writes and
     * default launcher steps still run.
     */
    private boolean trackClicks = true;
    /**
     * onCreate has just refreshed the switches, so the first onResume after it returns early
     * instead of refreshing twice.
     */
    private boolean skipFirstResume = true;

    @Override
    public int getLayoutResId() {
        return R.layout.cw;
    }

    @Override
    public int getTitleResId() {
        return R.string.a3_;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any switch click so the "from" value logged for set as home matches how
        // the screen was opened.
        readSourceFromIntent(getIntent());

        // Each of these rows sends its clicks to onClick; vt gets a listener here but is hidden
        // further down.
        findViewById(R.id.vf).setOnClickListener(this);
        findViewById(R.id.vu).setOnClickListener(this);
        findViewById(R.id.vg).setOnClickListener(this);
        findViewById(R.id.w3).setOnClickListener(this);
        findViewById(R.id.w4).setOnClickListener(this);
        findViewById(R.id.w5).setOnClickListener(this);
        findViewById(R.id.w2).setOnClickListener(this);
        findViewById(R.id.w1).setOnClickListener(this);
        findViewById(R.id.vs).setOnClickListener(this);
        findViewById(R.id.vt).setOnClickListener(this);
        findViewById(R.id.vh).setOnClickListener(this);
        // The minus-one page row appears only when both the stats switch and the master config
        // flag are on; otherwise it is removed from layout.
        if (B1ScreenStats.isSwitchOn()
                && B1ScreenConfig.isMasterEnabled()) {
            findViewById(R.id.vo).setOnClickListener(this);
        } else {
            findViewById(R.id.vo).setVisibility(View.GONE);
        }
        // A missing config key counts as true, so the clean center row stays unless config turns
        // it off.
        if (!AssetConfig.getBoolean(true, new String[]{"Application", "CleanCenter"})) {
            findViewById(R.id.vv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.vv).setOnClickListener(this);
        }
        // The data usage row exists only when GDPR data usage settings are enabled.
        if (GdprConfig.isDataUsageSettingsEnabled()) {
            findViewById(R.id.s9).setOnClickListener(this);
        } else {
            findViewById(R.id.s9).setVisibility(View.GONE);
        }
        // For Locale
        View languageView = findViewById(R.id.w9);
        languageView.setVisibility(View.GONE);
        languageView.setOnClickListener(this);

        // Without notification API support, both the notification cleaner row and the unread
        // message row vg are removed.
        if (NotificationCleanerUtils.isNotificationApiSupported()) {
            findViewById(R.id.vl).setOnClickListener(this);
        } else {
            findViewById(R.id.vl).setVisibility(View.GONE);
            findViewById(R.id.vg).setVisibility(View.GONE);
        }

        setAsHomeLayout = (RelativeLayout) findViewById(R.id.vc);
        setAsHomeSwitch = (SwitchCompat) findViewById(R.id.vd);
        RelativeLayout notificationToolbarLayout =
                (RelativeLayout) ViewUtils.findView(this, R.id.m5);
        notificationToolbarSwitch =
                (SwitchCompat) ViewUtils.findView(this, R.id.w0);
        // This listener is attached before the refresh below, so the first setChecked can fire it
        // with trackClicks false; the set-as-home and performance listeners are attached after the
        // refresh, so their first state does not fire them.
        notificationToolbarSwitch.setOnCheckedChangeListener(this);

        performanceSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.vz);
        // Turning tracking off around the refresh keeps code-driven setChecked calls from being
        // logged as user clicks.
        trackClicks = false;
        refreshSwitchStates();
        trackClicks = true;
        setAsHomeLayout.setOnClickListener(this);
        setAsHomeSwitch.setOnCheckedChangeListener(this);
        notificationToolbarLayout.setOnClickListener(this);
        performanceSwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.vt).setVisibility(View.GONE);

        // Computed once here; the version row and the update badge both depend on it.
        boolean shouldShowUpdateItem = shouldShowUpdateItem();
        TextView versionText = (TextView) findViewById(R.id.w8);
        if (shouldShowUpdateItem) {
            // Missing config gives an empty name, which is shown as "--" so the text still reads
            // sensibly.
            String newVersion = AssetConfig.getString("", new String[]{"Application", "Update", "LatestVersionName"});
            if (TextUtils.isEmpty(newVersion)) {
                newVersion = "--";
            }
            String text = getString(R.string.a37, newVersion);
            versionText.setText(text);
        } else {
            String version = VersionInfo.getVersionName();
            String text = getString(R.string.a34, version);
            versionText.setText(text);
        }

        updateBadgeVisibility(shouldShowUpdateItem);
    }

    /**
     * The update badge is set to VISIBLE or INVISIBLE, keeping its space; the other two badges are
     * only ever made visible here, so when their check is false they keep whatever visibility the
     * layout gives them.
     */
    private void updateBadgeVisibility(boolean shouldShowUpdateItem) {
        ImageView badge = (ImageView) findViewById(R.id.w7);
        badge.setVisibility(shouldShowUpdateItem ? View.VISIBLE : View.INVISIBLE);

        ImageView notificationCleanerBadge = (ImageView) findViewById(R.id.vn);
        if (shouldShowNotificationCleanerBadge()) {
            notificationCleanerBadge.setVisibility(View.VISIBLE);
        }

        ImageView applockBadge = (ImageView) findViewById(R.id.vj);
        if (shouldShowAppLockGuide()) {
            applockBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, local code 10 and server code 12 with the item not yet clicked gives true; once
     * the update row is clicked the stored flag makes this false even while the server is newer,
     * and a server code of 10 or lower gives false.
     */
    public static boolean shouldShowUpdateItem() {
        final int localVersionCode = VersionInfo.getVersionCode();
        int serverVersionCode = PackageUtils.getLatestVersionCode();
        boolean needUpdate = localVersionCode < serverVersionCode;
        PrefsStore preferences = PrefsStore.getInstance(AppContext.DEFAULT_PREFS);
        boolean clicked = preferences.getBoolean("launcher_settings_update_item_clicked", false);
        return needUpdate && !clicked;
    }

    /**
     * True only when the API is supported, the cleaner is off and the launcher notification page
     * has not been opened; clicking the cleaner row sets that opened flag, so the badge disappears
     * for good.
     */
    public static boolean shouldShowNotificationCleanerBadge() {
        return NotificationCleanerUtils.isNotificationApiSupported()
                && (!NotificationCleanerProvider.isCleanerEnabled()
                        && !NotificationCleanerUtils.isLauncherNotificationOpened());
    }

    /**
     * Reads a flag in the "app_lock_guide" store that nothing in this class sets; clicking the app
     * lock row only hides the badge view for the current screen.
     */
    public static boolean shouldShowAppLockGuide() {
        return !PrefsStore.getInstance("app_lock_guide").getBoolean("PREF_KEY_HAVE_ALREADY_SHOW_APP_LOCK_GUIDE",
                false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Updates source when the running activity is reused for a new intent, so later clicks
        // report the new entry point.
        readSourceFromIntent(intent);
    }

    private void readSourceFromIntent(Intent data) {
        // A missing extra gives 0, which is logged as "Menu", and any other value is logged as
        // "Quick Settings". The starting intent sets this at creation and a new intent updates it.
        source = data.getIntExtra("launcher_settings_source", 0);
    }

    /**
     * When this launcher is already the default, the set-as-home row and its divider-like view ve
     * are hidden; otherwise a show event is logged on every call, which includes each resume.
     */
    private void refreshSwitchStates() {
        boolean launcherDefault = PackageUtils.isDefaultLauncher();
        setAsHomeSwitch.setChecked(launcherDefault);
        setAsHomeLayout.setVisibility(launcherDefault ? View.GONE : View.VISIBLE);
        findViewById(R.id.ve).setVisibility(launcherDefault ? View.GONE : View.VISIBLE);

        if (!launcherDefault) {
            Analytics.logEvent("SetAsHome_LauncherSettings_Show", true);
            EventLogger.log("LauncherSettings", "SetAsHome_LauncherSettings_Show");
        }
        // The other two switches mirror values kept in PageConfig, so changes made elsewhere
        // appear on the next resume.
        notificationToolbarSwitch.setChecked(PageConfig.isNotificationToolbarEnabled());
        performanceSwitch.setChecked(PageConfig.isCleanCenterEnabled());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the first resume is skipped; later resumes pick up changes made on screens opened
        // from here.
        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }

        // Same guard as in onCreate, for the same reason.
        trackClicks = false;
        refreshSwitchStates();
        trackClicks = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vf:
                Analytics.logEvent("LauncherSettings_Desktop_Clicked");
                Intent desktopSettings = new Intent(this, DesktopSettingsActivity.class);
                startActivity(desktopSettings);
                break;

            // A missing URL config gives an empty string, which is passed to the web view as is.
            case R.id.w3:
                String privacyUrl = AssetConfig.getString("",
                        new String[]{"Application", "PrivacyPolicyURL"});
                Intent intent = WebViewActivity.createIntent(privacyUrl, false, false);
                startActivity(intent);
                break;
            case R.id.s9:
                Intent dataUsageIntent = new Intent(
                        LauncherSettingsActivity.this, DataUsageSettingsActivity.class);
                startActivity(dataUsageIntent);
                break;
            case R.id.w4:
                Analytics.logEvent("LauncherSettings_TermsOfService_Clicked");
                String termsUrl = AssetConfig.getString("",
                        new String[]{"Application", "TermsOfServiceURL"});
                Intent termsIntent = WebViewActivity.createIntent(
                        termsUrl,
                        false,
                        false);
                startActivity(termsIntent);
                break;

            // Starts the update, remembers the click so shouldShowUpdateItem turns false, and
            // hides the badge at once; the version text keeps showing the new version until the
            // screen is created again.
            case R.id.w5:
                DownloadUtils.startUpdate(this);
                PrefsStore preferences = PrefsStore.getInstance(AppContext.DEFAULT_PREFS);
                preferences.putBoolean("launcher_settings_update_item_clicked", true);
                findViewById(R.id.w7).setVisibility(View.INVISIBLE);
                break;

            case R.id.w2:
                Intent feedBackIntent = new Intent(LauncherSettingsActivity.this,
                        FeedbackActivity.class);
                // The feedback screen receives 0 as its launch source.
                feedBackIntent.putExtra("launch_from", 0);
                startActivity(feedBackIntent);
                break;
            // The dialog opens with no item chosen (-1). A choice that setSystemLocale applies
            // dismisses the dialog if the activity still exists and then finishes this screen; a
            // failed choice leaves the dialog open.
            case R.id.w9:
                String[] languages = getResources().getStringArray(R.array.f);
                ChoiceAlertDialog.AlertBuilder builder = new ChoiceAlertDialog.AlertBuilder(
                        this, R.style.mm)
                        .setTitle(R.string.dg9)
                        .setSingleChoiceItems(languages, -1,
                                (dialog, which) -> {
                                    if (setSystemLocale(languages[which])) {
                                        if (!ActivityUtils.isDestroyed(this)) {
                                            dialog.dismiss();
                                        }
                                        finish();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel, null);
                builder.show();
                break;
            case R.id.w1:
                // The rating source is set before showing the guide so the card knows it came from
                // settings.
                FiveStarRateCard.setSource("From 5 Star Rating");
                GuideManager.getInstance().showGuide(this,
                        GuideManager.GuideType.FIVE_STAR_RATE,
                        FiveStarRateCard.RatingSource.SETTING);
                break;

            case R.id.vg:
                Analytics.logEvent("LauncherSettings_UnreadMessage_Clicked");
                Intent badgeIntent = new Intent(LauncherSettingsActivity.this,
                        BadgeSettingsActivity.class);
                startActivity(badgeIntent);
                break;

            case R.id.vh:
                Analytics.logEvent("LauncherSettings_AppLock_Clicked",
                        new String[]{"type", "From LauncherSettings"});
                // With app lock on, the list page opens; otherwise the recommend guide opens with
                // source "SideBar" and the guide badge is hidden for this screen.
                if (AppLockProvider.isAppLockEnabled()) {
                    startActivity(new Intent(this, AppLockHomeActivity.class));
                    Analytics.logEvent("AppLock_ListPage_Show", new String[]{"type", "LauncherSetting"});
                } else {
                    startActivity(new Intent(LauncherSettingsActivity.this,
                            GuideAppProtectedActivity.class).putExtra(
                            "INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE",
                            "SideBar"));
                    findViewById(R.id.vj).setVisibility(View.GONE);
                    Analytics.logEvent("AppLock_RecommendPage_Show", new String[]{"type", "LauncherSetting"});
                }
                break;

            case R.id.vo:
                final Intent intent1 = new Intent(LauncherSettingsActivity.this,
                        MinusOnePageSettingsActivity.class);
                startActivity(intent1);
                break;

            case R.id.vl:
                Analytics.logEvent("NotificationCleaner_Enterance_Click",
                        new String[]{"type", "LauncherSettings"});
                // Hides the badge and records the opened flag before starting the page, so
                // shouldShowNotificationCleanerBadge returns false from now on.
                findViewById(R.id.vn).setVisibility(View.GONE);
                NotificationCleanerUtils.setLauncherNotificationOpened(true);
                NotificationCleanerUtils.startNotificationActivity(
                        this, "LauncherSettings");
                break;

            case R.id.vs:
                final Intent intent2 = new Intent(LauncherSettingsActivity.this,
                        SearchSettingsActivity.class);
                Analytics.logEvent("LauncherSettings_SearchSettings_Clicked",
                        new String[]{"type", "From LauncherSettings"});
                startActivity(intent2);
                break;

            // performClick toggles the switch and fires onCheckedChanged with trackClicks true, so
            // a row click is logged like a switch click; the m5 and vc rows work the same way.
            case R.id.vv:
                performanceSwitch.performClick();
                break;

            case R.id.vu:
                final Intent weatherSettingsIntent = new Intent(this,
                        WeatherSettingsActivity.class);
                Analytics.logEvent("LauncherSettings_Weather_Clicked");
                startActivity(weatherSettingsIntent);
                break;

            case R.id.m5:
                notificationToolbarSwitch.performClick();
                break;

            case R.id.vc:
                setAsHomeSwitch.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Tells the three switches apart by identity; any other button is ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == setAsHomeSwitch) {
            if(trackClicks) {
                Analytics.logEvent("SetAsHome_LauncherSettings_Click",
                        true,
                        new String[]{"from",
                        (source == 0 ? "Menu" : "Quick Settings")});
                EventLogger.log("LauncherSettings", "SetAsHome_LauncherSettings_Click");
            }
            // Only checking is acted on. Unchecking logs the click but changes nothing, and the
            // next refresh puts the switch back to the real default state.
            if (isChecked) {
                if (!PackageUtils.isDefaultLauncher()) {
                    // If the system allows setting the default directly, the manager handles it;
                    // otherwise a warning screen guides the user and success is checked later.
                    if (DefaultLauncherManager.canSetDefaultDirectly()) {
                        DefaultLauncherManager.getInstance().setAsDefault(this,
                                DefaultLauncherManager.EntryPoint.SETTINGS);
                    } else {
                        DefaultLauncherRouter.
                                startWarningActivity(this, DefaultLauncherManager.EntryPoint.SETTINGS);
                        Analytics.logEvent("Other_SetAsHome_NewSetDefaultAlert",
                                new String[]{"type1", LayoutProvider.getLayoutType(),
                                "type2", "LauncherSettings_SetAsHome_Alert"});
                        // After 30 * 1000 = 30000 ms the default status is checked once; success
                        // events are logged only if this launcher is default by then, and no event
                        // is logged otherwise.
                        MainThreadHandler.postDelayed(() -> PackageUtils.checkDefaultLauncher(result -> {
                            if (result) {
                                Analytics.logEvent("Other_SetAsHome_NewSetDefaultAlert_Succeed",
                                        new String[]{"type1", LayoutProvider.getLayoutType(),
                                        "type2", "LauncherSettings_SetAsHome_Alert"});
                                Analytics.logEvent("SetAsHome_LauncherSettings_Success",
                                        new String[]{"type1", LayoutProvider.getLayoutType(),
                                        "type2", "LauncherSettings_SetAsHome_Alert"});
                                EventLogger.log("LauncherSettings", "SetAsHome_LauncherSettings_Success");
                            }
                        }), 30 * 1000);
                    }
                    // The attempt time is stored in both branches, but only when this launcher was
                    // not yet the default.
                    PrefsStore.getInstance(AppContext.DEFAULT_PREFS).putLong("PREF_KEY_LAST_SET_DEFAULT_TIME",
                            System.currentTimeMillis());
                }
            }
        } else if (buttonView == notificationToolbarSwitch) {
            if (trackClicks) {
                Analytics.logEvent("LauncherSettings_NotificationToolbar_Clicked",
                        new String[]{"type", isChecked ? "On" : "Off"});
            }

            // The stored setting is written first, then the notification listener tracker is
            // turned on or off to match.
            PageConfig.setNotificationToolbarEnabled(isChecked);
            if (isChecked) {
                NotificationListenerTracker.getInstance()
                           .enable();
            } else {
                NotificationListenerTracker.getInstance().disable();
            }
        } else if (buttonView == performanceSwitch) {
            if (trackClicks) {
                Analytics.logEvent("LauncherSettings_PerformanceCenter_SwitchClicked",
                        new String[]{"type", isChecked ? "On" : "Off"});
            }
            // After saving the flag, the "clean_center_changed" event lets other parts of the app
            // react.
            PageConfig.setCleanCenterEnabled(isChecked);
            EventNotifier.send("clean_center_changed");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the one passed to DefaultLauncherRouter.launch below; other codes are
        // ignored here.
        switch (requestCode) {
            case 0:
                DefaultLauncherManager.getInstance().handleActivityResult((Activity) this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Acts only when state 1 was recorded and this launcher is still not default; the state is
        // reset first so this runs once per attempt, and a restart happens only if the config
        // flag, false by default, is on.
        if (!PackageUtils.isDefaultLauncher() &&
                defaultChangeState == DEFAULT_CHANGE_STATE_THIRD_PARTY_LAUNCHER_EXIST) {
            defaultChangeState = DEFAULT_CHANGE_STATE_NO_THIRD_PARTY_LAUNCHER;
            if (AssetConfig.getBoolean(false, new String[]{"Application", "RestartWhenNotDefault"})) {
                DefaultLauncherManager.getInstance().reset();
                AppConfig.restartLauncher(getApplicationContext());
            }
        }
    }

    @Override
    public Launcher getLauncher() {
        return LauncherRegistry.getInstance().getLauncher();
    }

    @Override
    public void onThirdPartyLauncherChecked(boolean isThirdLauncherExist) {
        // The router is started with request code 0 and returns the new state; state 0 means no
        // third-party launcher flow is pending, so the manager is told the attempt is finished.
        defaultChangeState = DefaultLauncherRouter.launch(this,
                0,
                isThirdLauncherExist,
                false);
        if (defaultChangeState == DEFAULT_CHANGE_STATE_NO_THIRD_PARTY_LAUNCHER) {
            DefaultLauncherManager.getInstance().finishSetDefault();
        }
    }

    @Override
    public void onCancel() {
        // no op
    }

    /**
     * Splits a resource-style code at "-r": for "pt-rBR", splitIndex is 2, lang is "pt" and region
     * is "BR"; a code without "-r", such as "en", gives a language-only Locale.
     */
    private boolean setSystemLocale(String language) {
        boolean isSuccess = true;
        Locale locale;
        if (language.contains("-r")) {
            int splitIndex = language.indexOf("-r");
            String lang = language.substring(0, language.indexOf("-r"));
            String region = language.substring(splitIndex + 2);
            locale = new Locale(lang, region);
        } else {
            locale = new Locale(language);
        }
        try {
            // Reaches the system configuration through the hidden ActivityManagerNative class by
            // reflection; any failure along the way falls into the catch below and returns false.
            Class activityManagerNative = Class.forName("android.app.ActivityManagerNative");
            Object am = activityManagerNative.getMethod("getDefault").invoke
                    (activityManagerNative);

            Object config = am.getClass().getMethod("getConfiguration").invoke(am);

            // Both the locale and userSetLocale fields are set before updateConfiguration, so the
            // change is pushed as a user choice.
            config.getClass().getDeclaredField("locale").set(config, locale);
            config.getClass().getDeclaredField("userSetLocale").setBoolean(config, true);

            am.getClass().getMethod("updateConfiguration", new Class[]{Configuration.class})
                    .invoke(am, config);
        } catch (Exception e) {
            e.printStackTrace();
            // A SecurityException thrown inside the invoked method arrives wrapped in
            // InvocationTargetException, so the cause is checked to show the permission toast;
            // other failures show no message.
            if (e instanceof InvocationTargetException) {
                if (((InvocationTargetException) e).getCause() instanceof SecurityException) {
                    ToastUtils.show(R.string.dg_, Toast.LENGTH_LONG);
                }
            }
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 21 is passed on to PermissionHelper; results for any other code are
        // dropped.
        switch (requestCode) {
            case 21:
                PermissionHelper.onRequestPermissionsResult(this,
                        requestCode, permissions, grantResults);
                break;
            default:
                break;
        }
    }
}
