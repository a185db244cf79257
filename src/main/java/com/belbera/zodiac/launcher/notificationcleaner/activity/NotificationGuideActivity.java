/*
 * Guides the user to grant notification listener access for the notification cleaner, then opens
 * NotificationBlockedActivity. The caller's EXTRA_START_FROM value picks the path. Four sources
 * jump straight to the system settings screen. Any other source shows an animated guide whose
 * button does the same, or forwards at once if access is already granted. After settings opens,
 * messageHandler checks access every second for up to two minutes. On success it relaunches this
 * activity with EXTRA_IS_AUTHORIZATION_SUCCESS, and onNewIntent forwards. onResume also forwards
 * whenever both the access check and the cleaner switch pass. awaitingAuthorization is shared by
 * these paths so the open-success event and the broadcast fire from only one of them.
 */
package com.belbera.zodiac.launcher.notificationcleaner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.badge.NotificationServiceV18;
import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;
import com.belbera.zodiac.launcher.notificationcleaner.data.NotificationCleanerProvider;
import com.belbera.zodiac.launcher.notificationcleaner.views.AnimatedHorizontalIcons;
import com.belbera.zodiac.launcher.notificationcleaner.views.AnimatedNotificationGroup;
import com.belbera.zodiac.launcher.notificationcleaner.views.AnimatedNotificationHeader;
import com.belbera.zodiac.launcher.notificationcleaner.views.AnimatedShield;
import com.priledor.style.picscollage.ActionBarUtils;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.AnalyticsTracker;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AttachRedrawView;
import com.priledor.style.picscollage.DensityUtils;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.FontManager;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.NotificationCleanerUtils;
import com.priledor.style.picscollage.NotificationGuideLauncher;
import com.priledor.style.picscollage.NotificationListenerTracker;
import com.priledor.style.picscollage.ViewUtils;

public class NotificationGuideActivity extends AttachRedrawView {

    private static final String TAG = "NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY";
    /**
     * Intent extra key for the caller's source tag, read in readStartFrom and passed on to
     * NotificationBlockedActivity whenever it is non-empty.
     */
    private static final String EXTRA_START_FROM = "EXTRA_START_FROM";
    /**
     * Boolean extra that the polling handler sets when it relaunches this activity after access is
     * granted; only onNewIntent reads it.
     */
    private static final String EXTRA_IS_AUTHORIZATION_SUCCESS = "EXTRA_IS_AUTHORIZATION_SUCCESS";

    /**
     * Handler message that polls the access check; it re-posts itself every 1000 ms until access
     * is granted.
     */
    private static final int MSG_WHAT_NOTIFICATION_LISTENING_CHECK = 100;
    /**
     * Handler message posted 120000 ms after polling starts; it removes any pending check so
     * polling stops after about 120 attempts.
     */
    private static final int MSG_WHAT_NOTIFICATION_LISTENING_CANCEL = 101;
    /**
     * Stays null when there is no intent or no extra; TextUtils.equals and isEmpty accept null, so
     * every comparison below is simply false.
     */
    private String startFrom;
    /**
     * Set only on the direct-to-settings path in onCreate; it switches onResume into counting
     * resumes instead of removing the overlay.
     */
    private boolean returnedFromSettings = false;
    /**
     * Counts resumes while returnedFromSettings is set; the second counted resume finishes the
     * activity.
     */
    private int resumeCount = 0;
    private ImageView backgroundImage;
    private AnimatedShield shield;
    private AnimatedNotificationGroup notificationGroup;
    private AnimatedNotificationHeader notificationHeader;
    private AnimatedHorizontalIcons horizontalIcons;
    private View guideView;

    private LinearLayout cardLayout;

    /**
     * Set whenever the settings screen is opened and cleared in onDestroy; within this class it
     * only decides whether onDestroy logs.
     */
    private boolean ignoringSettingsLock;
    /**
     * True from the moment settings is opened until onResume or onNewIntent first sees access
     * granted. It makes the open-success event and the requestActiveNotifications broadcast fire
     * once, not from both callbacks.
     */
    private boolean awaitingAuthorization;
    private View rootView;
    private View illustrationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_);
        readStartFrom();
        initViews();
        setupAnimationListeners();
        // Guide-shown ad event, sent only for the NotificationBar source and before any branching,
        // so it fires even when the visible guide is skipped.
        if (TextUtils.equals(startFrom, "NotificationBar")) {
            AdAnalytics.track("Permissions_Access_Analysis", "Notification_Access_Guide_Showed", "NotificationBar_NC");
        }

        // These four sources never show the animated guide. Any other source, including null,
        // takes the else branch and plays the intro.
        final boolean isNeedScanNotification = TextUtils.equals(startFrom, "NotificationBar")
                || TextUtils.equals(startFrom, "RESULT_PAGE_CARD")
                || TextUtils.equals(startFrom, "unread_message_desktop_tip")
                || TextUtils.equals(startFrom, "BoostTip");
        if (isNeedScanNotification) {
            // Settings opens when either check fails, and the switch is forced on first. If both
            // already pass, nothing is shown here, and the checks in onResume forward to
            // NotificationBlockedActivity.
            if (!NotificationCleanerUtils.isNotificationAccessGranted(this) || !NotificationCleanerProvider.isSwitchOn()) {
                NotificationCleanerProvider.setEnabled(true);
                // Counting starts at zero: the resume right after onCreate raises resumeCount to
                // 1, and the next resume, such as on return from settings, finishes the activity.
                this.returnedFromSettings = true;
                this.resumeCount = 0;
                startNotificationAccessGuide();
            }
        } else {
            // Only the guide path logs this event; the intro animation starts after 200 ms and the
            // guide view is made visible right away.
            Analytics.track("NotificationCleaner_Guide_Show", new String[]{"type", startFrom});
            playIntroAnimation();
            guideView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * getStringExtra returns null when the extra is absent, so startFrom ends up null whether the
     * intent or the extra is missing.
     */
    private void readStartFrom() {
        Intent intent = getIntent();
        if (intent != null) {
            startFrom = intent.getStringExtra(EXTRA_START_FROM);
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppConfig.onActivityAttached(this);
        ActionBarUtils.setTitle(this, getString(R.string.a9q), FontManager.getTypeface(FontManager.FontType.ROBOTO_MEDIUM), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume()");

        // Example: on the direct-to-settings path the first resume sets resumeCount to 1, and the
        // second calls finish(). finish() does not return early, so the access check below still
        // runs on that resume.
        if (returnedFromSettings) {
            if (resumeCount >= 1) {
                finish();
            } else {
                resumeCount++;
            }
        } else {
            // On the guide path each resume removes the floating permission guide and releases the
            // overlay that startNotificationAccessGuide may have shown over settings.
            LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
            LauncherFloatWindowManager.getInstance().releaseOverlay();
        }

        // Checked on every resume, so returning from settings with access granted forwards right
        // away, without waiting for the next poll.
        if (NotificationCleanerUtils.isNotificationAccessGranted(this) && NotificationCleanerProvider.isSwitchOn()) {
            NotificationGuideLauncher.launch();
            // The flag is cleared before the broadcast, so a later onNewIntent with
            // EXTRA_IS_AUTHORIZATION_SUCCESS skips the duplicate event and broadcast.
            if (awaitingAuthorization) {
                Analytics.track("NotificationCleaner_OpenSuccess", new String[]{"type", startFrom});

                awaitingAuthorization = false;

                requestActiveNotifications();
            }

            Intent newIntent = new Intent(this, NotificationBlockedActivity.class);
            if (!TextUtils.isEmpty(startFrom)) {
                newIntent.putExtra(EXTRA_START_FROM, startFrom);
            }
            // NEW_TASK together with CLEAR_TOP and SINGLE_TOP lets an existing
            // NotificationBlockedActivity be reused instead of stacking a second copy; this
            // activity then finishes.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(newIntent);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the stop call in onStop under the same "Clean" key.
        AnalyticsTracker.start("Clean");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.stop("Clean");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.d(TAG, "onNewIntent()");
        super.onNewIntent(intent);
        if (intent != null) {
            // Only the relaunch from messageHandler sets this extra. Any other new intent is
            // ignored, and unlike onResume this path does not finish the activity.
            if (intent.getBooleanExtra(EXTRA_IS_AUTHORIZATION_SUCCESS, false)) {
                if (awaitingAuthorization) {
                    Analytics.track("NotificationCleaner_OpenSuccess", new String[]{"type", startFrom});
                    requestActiveNotifications();
                    awaitingAuthorization = false;
                }
                // The same forward as in onResume, with TASK_ON_HOME added so that backing out of
                // the new task returns to the home screen.
                Intent newIntent = new Intent(this, NotificationBlockedActivity.class);
                if (!TextUtils.isEmpty(startFrom)) {
                    newIntent.putExtra(EXTRA_START_FROM, startFrom);
                }
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                startActivity(newIntent);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag only logs; no other state depends on it here.
        if (ignoringSettingsLock) {
            ignoringSettingsLock = false;
            Logger.d(TAG, "onDestroy(), stop ignore system settings lock");
        }
        // Both messages are removed so the handler, which holds this activity, stops polling and
        // cannot relaunch the guide after destruction.
        messageHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL);
        messageHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
    }

    private void initViews() {
        // lay the content out behind the status bar
        ViewUtils.findView(this, R.id.pm).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ViewUtils.setPadding(findViewById(R.id.y4), 0, 0, 0, 0);


        rootView = findViewById(R.id.ji);

        illustrationView = findViewById(R.id.y5);

        // DENSITY_HIGH is 240 dpi, so screens at hdpi or lower shrink the illustration to 90%. A
        // 320 dpi screen keeps full size.
        if (getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            illustrationView.setScaleX(0.9f);
            illustrationView.setScaleY(0.9f);
        }

        backgroundImage = (ImageView) findViewById(R.id.y6);

        cardLayout = (LinearLayout) findViewById(R.id.y7);

        horizontalIcons = (AnimatedHorizontalIcons) findViewById(R.id.y8);
        // Icons are prepared here, before playIntroAnimation starts them 200 ms after onCreate.
        horizontalIcons.prepareIcons();
        shield = (AnimatedShield) findViewById(R.id.ya);
        notificationGroup = (AnimatedNotificationGroup) findViewById(R.id.y9);
        notificationHeader = (AnimatedNotificationHeader) findViewById(R.id.y_);
        guideView = findViewById(R.id.yb);

        // The guide button, the only way forward on the guide path.
        findViewById(R.id.yd).setOnClickListener(v -> {
            Analytics.track("NotificationCleaner_Guide_BtnClick");
            Analytics.track("NotificationCleaner_Guide_Clicked", new String[]{"type", startFrom});
            if (TextUtils.equals(startFrom, "NotificationBar")) {
                AdAnalytics.track("Permissions_Access_Analysis", "Notification_Access_Guide_Clicked", "NotificationBar_NC");
            }

            // The switch is turned on before the access check, so it stays on even when the user
            // then leaves settings without granting access.
            NotificationCleanerProvider.setEnabled(true);
            // With access already granted, the event uses the fixed type "GuideClick", and the
            // forward uses no extra flags, so it runs as a normal launch in the current task.
            if (NotificationCleanerUtils.isNotificationAccessGranted(this)) {
                Analytics.track("NotificationCleaner_OpenSuccess", new String[]{"type", "GuideClick"});
                NotificationGuideLauncher.launch();
                requestActiveNotifications();

                Intent intent = new Intent(this, NotificationBlockedActivity.class);
                if (!TextUtils.isEmpty(startFrom)) {
                    intent.putExtra(EXTRA_START_FROM, startFrom);
                }
                startActivity(intent);
                finish();
            } else {
                startNotificationAccessGuide();
            }
        });


        // size the card and shield relative to the phone illustration once it is laid out
        backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so sizing runs only once. API 16
                // renamed the removal method, and older releases need the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    backgroundImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // The sizes come from the measured background. Example: with 460 px
                // and 904 px, headerMargin is 90.4 px, the card is 432 x 678 px and the shield is
                // 138 x 271 px.
                int width = backgroundImage.getWidth();
                int height = backgroundImage.getHeight();

                float headerMargin = 0.1f * height;

                RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams((int) (width * 0.94f), (int) (height * 0.75f));

                // The horizontal offset is 2.5% of the width and changes sign for right-to-left
                // layouts. Example: a 460 px width gives +11.5 px, or -11.5 px in RTL.
                cardLayout.setX((DisplayUtils.isRtl() ? -1 : 1) * (0.025f * width));
                cardLayout.setY(headerMargin);
                cardLayout.setLayoutParams(cardLayoutParams);


                // The shield keeps its existing layout params and only its size changes: 30% of
                // each dimension of the background.
                RelativeLayout.LayoutParams shieldParams = (RelativeLayout.LayoutParams) shield.getLayoutParams();
                shieldParams.width = (int) (width * 0.3f);
                shieldParams.height = (int) (height * 0.3f);
                shield.setLayoutParams(shieldParams);

            }
        });
    }

    private void startNotificationAccessGuide() {
        boolean success = false;
        // Set before the attempt, so the flag is true even when starting the settings activity
        // throws.
        ignoringSettingsLock = true;
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // NEW_TASK and CLEAR_TASK open settings in a fresh task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            success = true;
        } catch (Exception e) {
            Logger.d(TAG, "start system setting error!");
        }

        // The shown events and the full-screen overlay guide require API 18 or higher and a
        // successful launch. The overlay uses the application context because it floats over
        // another app's screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && success) {
            if (TextUtils.equals(startFrom, "unread_message_desktop_tip")) {
                Analytics.track("Authority_NotificationAccess_Guide_showed", new String[]{"type", "UnreadMessage"});
            } else {
                Analytics.track("Authority_NotificationAccess_Guide_showed", new String[]{"type", "NotificationCleaner"});
            }

            if (TextUtils.equals(startFrom, "NotificationBar")) {
                Analytics.track("AuthorityPage_NotificationAccess_Guide_Show", true, new String[]{"type", "NotificationBar_NC"});
            } else if (TextUtils.equals(startFrom, "LauncherSettings")) {
                Analytics.track("AuthorityPage_NotificationAccess_Guide_Show", true, new String[]{"type", "LauncherSetting_NC"});
            } else if (TextUtils.equals(startFrom, "RESULT_PAGE_CARD")) {
                Analytics.track("AuthorityPage_NotificationAccess_Guide_Show", true, new String[]{"type", "ResultPage_NC_Card"});
            } else if (TextUtils.equals(startFrom, "unread_message_desktop_tip")) {
                Analytics.track("AuthorityPage_NotificationAccess_Guide_Show", true, new String[]{"type", "MessageAlert_UnreadMessage"});
            } else {
                Analytics.track("AuthorityPage_NotificationAccess_Guide_Show", true, new String[]{"type", startFrom});
            }
            LauncherFloatWindowManager.getInstance().showPermissionGuide(BaseApplication.get(), LauncherFloatWindowManager.PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN, false);
        }

        // Set on every call, so a later grant seen in onResume or onNewIntent logs open-success
        // and requests the active notifications.
        awaitingAuthorization = true;
        // Pending messages are removed before posting, so a repeated call restarts the one-second
        // poll and the two-minute deadline instead of running two loops.
        messageHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
        messageHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL);
        messageHandler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CHECK, 1000);
        messageHandler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL, 120000);
        Analytics.track("NotificationCleaner_AccessGuide_Show");
    }

    private void setupAnimationListeners() {
        // The header's finish ends the animation chain. It notifies the group and, 200 ms later,
        // tells the icons to finish.
        notificationHeader.setOnHeaderAnimationFinishListener(new AnimatedNotificationHeader.OnHeaderAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                notificationGroup.onAnimationFinish();
                horizontalIcons.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        horizontalIcons.finishIcons();
                    }
                }, 200);
            }

            @Override
            public void onAnimationCancel() {

            }
        });

        // When the group animation finishes, the shield's finish step runs 300 ms later on
        // messageHandler.
        notificationGroup.setOnAnimationFinishListener(new AnimatedNotificationGroup.OnGroupAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shield.onAnimationFinish();
                    }
                }, 300);

            }

            @Override
            public void onAnimationCancel() {

            }
        });

        // When the shield finishes, the header becomes visible and is added to the group, and the
        // header's own animation finish then triggers the listener above.
        shield.setOnAnimationFinishListener(new AnimatedShield.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                notificationHeader.setVisibility(View.VISIBLE);
                notificationGroup.addHeader(notificationHeader);
            }
        });
    }

    /**
     * Starts the chain. After 200 ms the icons and the notification group begin together; the
     * listeners above then run the shield and header steps in order.
     */
    private void playIntroAnimation() {
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalIcons.startIcons();
                notificationGroup.startGroup();
            }
        }, 200);
    }

    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_NOTIFICATION_LISTENING_CHECK:
                    Logger.d(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK");
                    // Each failed check schedules the next one 1000 ms later. The loop ends on
                    // success, on the cancel message, or when onDestroy removes the messages.
                    if (!NotificationCleanerUtils.isNotificationAccessGranted(NotificationGuideActivity.this)) {
                        Logger.d(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK, continue check");
                        sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CHECK, 1000);
                    } else {
                        NotificationListenerTracker.get().logEvent(10009);

                        // Once access is granted, the floating guide over the settings screen is
                        // removed at once, without waiting for the user to come back.
                        LauncherFloatWindowManager.getInstance().releaseOverlay();
                        LauncherFloatWindowManager.getInstance().removePermissionGuide(false);

                        // The unread-message source logs its own grant events and calls
                        // AppConfig.onActivityAttached with the application context. Every other
                        // source logs under the NotificationCleaner type, with a per-source label.
                        if (TextUtils.equals(startFrom, "unread_message_desktop_tip")) {
                            Analytics.track("NotificationAccess_Grant_Success", new String[]{"type", "UnreadMessage"});
                            Analytics.track("AuthorityPage_NotificationAccess_Grant_Success", true, new String[]{"type", "MessageAlert_UnreadMessage"});
                            AdAnalytics.track("Permissions_Access_Analysis", "Notification_Access_Granted", "MessageAlert_UnreadMessage");

                            AppConfig.onActivityAttached(BaseApplication.get());
                        } else {
                            Analytics.track("NotificationAccess_Grant_Success", new String[]{"type", "NotificationCleaner"});

                            if (TextUtils.equals(startFrom, "NotificationBar")) {
                                Analytics.track("AuthorityPage_NotificationAccess_Grant_Success", true, new String[]{"type", "NotificationBar_NC"});
                                AdAnalytics.track("Permissions_Access_Analysis", "Notification_Access_Granted", "NotificationBar_NC");
                            } else if (TextUtils.equals(startFrom, "LauncherSettings")) {
                                Analytics.track("AuthorityPage_NotificationAccess_Grant_Success", true, new String[]{"type", "LauncherSetting_NC"});
                                AdAnalytics.track("Permissions_Access_Analysis", "Notification_Access_Granted", "LauncherSetting_NC");
                            } else if (TextUtils.equals(startFrom, "RESULT_PAGE_CARD")) {
                                Analytics.track("AuthorityPage_NotificationAccess_Grant_Success", true, new String[]{"type", "ResultPage_NC_Card"});
                                AdAnalytics.track("Permissions_Access_Analysis", "Notification_Access_Granted", "ResultPage_NC_Card");
                            } else {
                                Analytics.track("AuthorityPage_NotificationAccess_Grant_Success", true, new String[]{"type", startFrom});
                                AdAnalytics.track("Permissions_Access_Analysis", "Notification_Access_Granted", startFrom);
                            }
                        }

                        // The activity is relaunched from the application context, which requires
                        // NEW_TASK. CLEAR_TOP with SINGLE_TOP hands the intent to onNewIntent of
                        // the instance already on top of its task instead of creating a new one.
                        Intent intent = new Intent(BaseApplication.get(), NotificationGuideActivity.class);
                        intent.putExtra(NotificationGuideActivity.EXTRA_IS_AUTHORIZATION_SUCCESS, true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                        BaseApplication.get().startActivity(intent);
                    }
                    break;
                case MSG_WHAT_NOTIFICATION_LISTENING_CANCEL:
                    Logger.d(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CANCEL");
                    // Only the pending check is removed. A check already running has finished by
                    // then, because both messages run on the same thread.
                    removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the "get_current_active_notifications" action. setPackage limits delivery to receivers
     * inside this app's package.
     */
    private void requestActiveNotifications() {
        Logger.d(NotificationServiceV18.TAG, "NotificationGuideActivity sendGetActiveNotificationBroadcast");
        Intent intent = new Intent("get_current_active_notifications");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
