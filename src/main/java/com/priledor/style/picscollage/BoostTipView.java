/*
 * Builds the floating boost result card and fills it with a styled line for the boost type. After
 * its first layout it fades the card in, then tries the notification cleaner guide or an ad below
 * it. The constructor binds views, stores arguments and renders text in that order. onShown delays
 * the animation until the first global layout. Showing an ad or the guide turns off the 3-second
 * auto-hide. animateOut and finishBoost share one cleanup: cancel the pending hide, dismiss the
 * window and release the ad. A static handler polls for notification access after the guide sends
 * the user to system settings.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;
import com.belbera.zodiac.launcher.notificationcleaner.activity.NotificationBlockedActivity;
import com.belbera.zodiac.launcher.view.RevealFlashButton;

/**
 * Floating boost tip that can also show an ad or the notification cleaner guide.
 */
@SuppressLint("ViewConstructor")
public class BoostTipView extends BaseTipView implements View.OnClickListener {
    public static final String TAG = BoostTipView.class.getSimpleName();
    private View rootView;
    private View contentView;
    private View closeButton;
    private ImageView iconView;
    private TextView messageText;
    private RelativeLayout adContainer;
    private RelativeLayout adTitleContainer;

    /**
     * Set once from the constructor arguments; refreshContent reads boostType and boostValue, and
     * trackAndAnimateIn reads source.
     */
    private BoostType boostType;
    private int boostValue;
    private EntryPoint source;

    /**
     * Set on every ACTION_DOWN by dispatchTouchEvent. It decides whether a background click shows
     * the auto category tip or animates the card out.
     */
    private boolean backgroundTapped = false;
    /**
     * Becomes true only when tryToShowAd2 shows an ad. showContentAnimated reads it to pick the
     * background colour and to decide whether to request the full-screen guide.
     */
    private boolean adShown = false;
    private View backgroundView;
    /**
     * Nulled by releaseAd after release, so later calls to releaseAd do nothing and tryToShowAd2
     * reports no ad.
     */
    private ExpressAdView adData = null;
    /**
     * Cleared when an ad or the cleaner guide is shown, so a later scheduleAutoHide keeps the
     * close button visible and cancels the pending hide.
     */
    private boolean autoHide = true;
    PrefsStore prefs;
    private static final int MSG_WHAT_NOTIFICATION_LISTENING_CHECK = 100;
    private static final int MSG_WHAT_NOTIFICATION_LISTENING_CANCEL = 101;

    /**
     * The handler has no explicit Looper, so it runs on the looper of the thread that loads this
     * class. While access is missing, the check message reposts itself every second. Only the
     * cancel message, queued two minutes after the guide click, stops that loop.
     */
    @SuppressLint("HandlerLeak")
    private static Handler notificationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_NOTIFICATION_LISTENING_CHECK:
                    Logger.d(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK");
                    if (NotificationCleanerUtils.isNotificationAccessGranted(BaseApplication.getContext())) {
                        // Once access is granted, the check is not reposted, so polling ends here
                        // even before the cancel message arrives.
                        NotificationListenerTracker.getInstance().onAccessGranted(10009);

                        // lastSourceType is static, and its value picks the branch. The guide
                        // button in this class sets it to "notifications cleaner", which takes the
                        // else branch.
                        if ("UnreadMessage".equals(lastSourceType)) {
                            AppConfig.onActivityAttached(BaseApplication.getContext());
                            UsageAccessChecker.refresh();
                        } else {
                            Intent intent = new Intent(BaseApplication.getContext(), NotificationBlockedActivity.class);
                            intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                            // The activity is started from the application context, not from an
                            // activity, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity to
                            // succeed.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                            BaseApplication.getContext().startActivity(intent);

                            Analytics.logEventWithParams("NotificationCleaner_OpenSuccess", new String[]{"type", "BoostTip"});

                            Analytics.logEventWithParams("NotificationAccess_Grant_Success", new String[]{"type", lastSourceType});
                            Analytics.logFlaggedEventWithParams("AuthorityPage_NotificationAccess_Grant_Success", true,
                                    new String[]{"type", "BoosTip_" + trackSuffix});
                            AdAnalytics.logEvent("Permissions_Access_Analysis", "Notification_Access_Granted", "BoosTip_" + trackSuffix);

                            // The permission overlay shown over system settings is removed first,
                            // then the boost window is closed.
                            LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
                            // Close the dialog
                            LauncherFloatWindowManager.getInstance().dismissNormalGuide();
                        }
                    } else {
                        Logger.d(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK, continue check");
                        sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CHECK, 1000L);
                    }
                    break;
                case MSG_WHAT_NOTIFICATION_LISTENING_CANCEL:
                    Logger.d(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CANCEL");
                    removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
                    break;
            }

        }
    };

    /**
     * Static so the static handler can still read it after this view is gone. The guide click sets
     * it just before polling starts.
     */
    private static String lastSourceType;

    /**
     * Builds the analytics labels the handler logs, for example "BoosTip_NC" when the guide click
     * has set it to "NC".
     */
    private static String trackSuffix;
    private Launcher settings;

    /**
     * True once more than five boost tips have been shown, whatever is pending. Below that count
     * it is true only when none of the four kinds of pending tip is waiting. Example: a shown
     * count of 6 gives true even with a guide tip pending.
     */
    public static boolean shouldShowTip() {
        return BoostTipHelper.getTipShownCount() > 5 ||
                (!BoostTipHelper.isFunctionTipPending() && !BoostTipHelper.isGuideTipPending()
                        && !BoostTipHelper.shouldShowNotificationCleanerTip() && !BoostTipHelper.isPermissionTipPending());
    }

    /**
     * bindViews must run before refreshContent, which writes into iconView and messageText.
     * setParams must also come first, because refreshContent reads boostType and boostValue.
     */
    public BoostTipView(Context context, BoostType boostType, int boostValue, EntryPoint source, ExpressAdView adData) {
        super(context);
        settings = Launcher.getInstance(context);
        // Passing this as the root attaches the inflated children directly to this view.
        LayoutInflater.from(context).inflate(R.layout.gt, this);
        bindViews();
        setParams(boostType, boostValue, source,adData);
        refreshContent();
    }

    private void bindViews() {
        // rootView, contentView and closeButton all share this one click listener; onClick tells
        // them apart by identity.
        rootView = findViewById(R.id.ad7);
        rootView.setOnClickListener(this);
        contentView = findViewById(R.id.ad8);
        contentView.setOnClickListener(this);
        backgroundView = findViewById(R.id.ad9);
        backgroundView.setBackgroundResource(R.drawable.i2);

        iconView = (ImageView) contentView.findViewById(R.id.ad_);
        messageText = (TextView) contentView.findViewById(R.id.ada);
        closeButton = findViewById(R.id.adb);
        closeButton.setOnClickListener(this);
        adContainer = (RelativeLayout) contentView.findViewById(R.id.ade);
        // Both containers start hidden; showContentAnimated reveals them only when an ad or the
        // guide is added.
        adContainer.setVisibility(GONE);
        adTitleContainer = (RelativeLayout) contentView.findViewById(R.id.adc);
        adTitleContainer.setVisibility(GONE);
    }

    private void setParams(BoostType boostType, int boostValue, EntryPoint source, ExpressAdView adData) {
        this.boostType = boostType;
        this.boostValue = boostValue;
        this.source = source;
        this.adData = adData;
        // Loaded here because tryToShowFunctionTip2 later stores the time the guide was shown.
        prefs = PrefsStore.getInstance(AppContext.DEFAULT_PREFS);
    }

    private void refreshContent() {
        // These defaults are the RAM colour and title. BATTERY and CPU_TEMPERATURE replace them,
        // and any other constant keeps them with an empty value.
        int colorResId = R.color.ef;
        int titleResId = R.string.o8;
        // A value below 1 shows the generic message. RAM also falls back to it when memory values
        // are hidden, and returns before any spans are built.
        if (hasBoostValue()) {
            String value = "";
            switch (boostType) {
                case RAM:
                    if (!DeviceUtils.shouldHideMemoryValue()) {
                        iconView.setImageResource(R.drawable.a5e);
                        // The displayed amount comes from RandomizedMetrics using boostValue as
                        // input, so it is not boostValue itself.
                        value = new MemoryEstimate(RandomizedMetrics.randomMemoryAmount(getContext(), boostValue)).text;
                    } else {
                        showDefaultContent();
                        return;
                    }
                    break;
                case BATTERY:
                    iconView.setImageResource(R.drawable.a5d);
                    colorResId = R.color.ed;
                    titleResId = R.string.o6;
                    int percent = RandomizedMetrics.randomDataEstimate(boostValue);
                    value = getContext().getString(R.string.ai9, percent);
                    break;
                case CPU_TEMPERATURE:
                    iconView.setImageResource(R.drawable.a5f);
                    colorResId = R.color.ee;
                    titleResId = R.string.o7;
                    float drop = RandomizedMetrics.randomJitterFactor(boostValue);
                    // The drop is converted only for display: Fahrenheit or Celsius each use their
                    // own format string, with the number rounded to a whole degree.
                    if (FeatureFlags.useFahrenheit()) {
                        float fahrenheitTemp = PackageUtils.toFahrenheit(drop);
                        value = getContext().getString(
                                R.string.dow, Math.round(fahrenheitTemp));
                    } else {
                        value = getContext().getString(
                                R.string.dov, Math.round(drop));
                    }
                    break;
            }

            String bottomLable;
            String title = getContext().getString(titleResId);
            // The spans cover everything after the title, including the separating space. Example:
            // a 5-character title and a 5-character value give an 11-character label, styled from
            // index 5 to 11.
            bottomLable = title + " " + value;
            Spannable spannable = new SpannableString(bottomLable);
            spannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorResId)),
                    title.length(), bottomLable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(
                    new StyleSpan(Typeface.NORMAL),
                    title.length(), bottomLable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 25/24 is about 1.042, so the value is drawn about 4% larger than the title.
            spannable.setSpan(
                    new RelativeSizeSpan(25.0f/24.0f),
                    title.length(), bottomLable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageText.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            showDefaultContent();
        }
    }

    /**
     * Used both when there is no boost value and when RAM values must be hidden.
     */
    private void showDefaultContent() {
        iconView.setImageResource(R.drawable.a5e);
        messageText.setText(R.string.o5);
    }

    @Override
    public void onShown(DialogWindow dialogWindow) {
        // The listener removes itself on the first layout pass. Animation, auto-hide and the
        // shown-count record therefore run once per view, after sizes are known.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        trackAndAnimateIn();
                        scheduleAutoHide();
                        BoostTipHelper.recordBoostTipShown();
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Posted on every detach, whichever path removed the window, so listeners learn of the
        // dismissal even without animateOut.
        EventBus.post("boost_tip_dismiss");
    }

    /**
     * Three seconds from the moment scheduleAutoHide runs with autoHide still true.
     */
    private static final long AUTO_HIDE_DELAY = 3000L;

    /**
     * Posted by scheduleAutoHide. animateOut's end handler, finishBoost and scheduleAutoHide with
     * autoHide false all remove it.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animateOut(true, true);
        }
    };

    /**
     * This runs twice on most paths: once right after layout, and again 50 ms later from
     * trackAndAnimateIn's delayed block. If an ad or the guide was shown in between, autoHide is
     * false, so the hide posted on the first run is cancelled and the close button is shown.
     */
    private void scheduleAutoHide() {
        closeButton.setVisibility(VISIBLE);
        if (autoHide) {
            closeButton.setVisibility(INVISIBLE);
            postDelayed(hideRunnable, AUTO_HIDE_DELAY);
        } else {
            closeButton.setVisibility(VISIBLE);
            removeCallbacks(hideRunnable);
        }
    }

    /**
     * Zero and negative values both count as having no value.
     */
    private boolean hasBoostValue() {
        return boostValue >= 1;
    }

    @Override
    public void onClick(View v) {
        if (v == contentView) {
            // Clicks on the content itself are ignored.
        } else if (v == closeButton) {
            Logger.d(TAG, "boost toast closed");
            animateOut(true, true);
            // Disabling root clicks stops a background tap during the fade from starting a second
            // animateOut.
            rootView.setClickable(false);
        } else if (v == rootView) {
            Logger.d(TAG, "click background");
            // On a touch tap, dispatchTouchEvent has already set backgroundTapped on ACTION_DOWN,
            // so the click arrives with it true and animates the card out.
            if (backgroundTapped) {
                animateOut(true, true);
            } else {
                LauncherFloatWindowManager.getInstance().showAutoCategoryTip();
                backgroundTapped = true;
            }
            rootView.setClickable(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before any child handles the event, so every press anywhere in this view, even on
        // the close button, shows the auto category tip. Returning super's result keeps normal
        // delivery to children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LauncherFloatWindowManager.getInstance().showAutoCategoryTip();
                backgroundTapped = true;
                break;
            // ACTION_OUTSIDE arrives only when the window is set to report touches outside it.
            case MotionEvent.ACTION_OUTSIDE:
                animateOut(true, true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void trackAndAnimateIn() {
        String from;
        // The "type" parameter is "HomePage" or "Other", depending on whether the home page is
        // showing.
        if (ThemeManager.getInstance().isOnHomePage()) {
            from = "HomePage";
        } else {
            from = "Other";
        }
        Analytics.logEventWithParams("Boost_Toast_Shown", new String[]{"type", from});
        AdAnalytics.logEvent("PhoneClean_Function", "DesktopBoost", "Boost_Toast_Shown");

        EventBus.post("boost_tip_show");

        contentView.setVisibility(VISIBLE);
        contentView.setAlpha(0f);
        contentView.animate().alpha(1f).setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        // The locker toggle entry never shows an ad or guide, and releases the ad right away. With
        // more than five tips shown, the guide is skipped here and only tried if the ad fails.
        // Otherwise the guide is tried first; if it isn't shown, the ad is tried 50 ms later and
        // the guide once more as fallback.
        if (source == EntryPoint.LOCKER_TOGGLE) {
            releaseAd();
        } else if (BoostTipHelper.getTipShownCount() > 5 || !tryToShowFunctionTip2()) {
            postDelayed(() -> {
                if (!tryToShowAd2()) {
                    tryToShowFunctionTip2();
                }
                // Re-evaluates auto-hide now that the ad or guide outcome is known.
                scheduleAutoHide();
            }, 50);
        }

    }

    /**
     * Returns true only when the notification cleaner guide was shown. autoHide is cleared before
     * the guide is built. adShown is still false here, so showContentAnimated requests the
     * full-screen guide. The ad is released because the guide now fills the container.
     */
    private boolean tryToShowFunctionTip2() {
        Logger.d(TAG, "tryToShowFunctionTip()");
        if (BoostTipHelper.shouldShowNotificationCleanerTip()) {
            Logger.d(TAG, "show notification cleaner");
            BoostTipHelper.recordFunctionTipShown();
            BoostTipHelper.recordTipTypeShown(BoostTipHelper.TipType.NotificationCleaner);
            Analytics.logEventWithParams("Alert_Boost_Shown", new String[]{"type", "NotificationCleaner"});
            Analytics.logEventWithParams("NotificationCleaner_Guide_Show", new String[]{"type", "BoostTip"});
            AdAnalytics.logEvent("Permissions_Access_Analysis", "Notification_Access_Guide_Showed", "BoostTip_NC");
            autoHide = false;
            showNotificationCleanerGuide();

            // Stored as milliseconds since the epoch under a fixed preference key.
            prefs.putLong("PREF_KEY_BOOST_TIP_NOTIFICATION_CLEANER_TIP_SHOWN_TIME", System.currentTimeMillis());

            showContentAnimated();
            releaseAd();
            return true;
        } else {
            return false;
        }
    }

    private boolean tryToShowAd2() {
        Logger.d(TAG, "tryToShowAd()");
        // A missing ad and an ad that isn't ready both count as a missed chance.
        if (adData != null && adData.isReady()) {
            setupAdsView(adData);
            Logger.d(TAG, "Actually show ad");
            trackAdChance(true);
            // adShown must be set before showContentAnimated, so the ad background colour is used
            // and no full-screen guide is requested.
            adShown = true;
            showContentAnimated();
            autoHide = false;
        } else {
            Logger.d(TAG, "No ad to show");
            trackAdChance(false);
            return false;
        }
        return true;
    }

    /**
     * Records one chance per attempt, shown or not. The extra show event is logged only when the
     * ad was displayed.
     */
    private void trackAdChance(boolean shown) {
        AdPrefs.recordAdChance(AdPlacement.ONE_TAP_BOOST, shown);
        AdAnalytics.logEvent("Launcher_AdChance_Viewed_In_App", "SixInOneNewBid", String.valueOf(shown));
        Analytics.logEventWithParams("SixInOneAdAnalysis", new String[]{"ad_show_from", "OneTapBoost_"+shown});
        if (shown) {
            AdAnalytics.logEvent("Launcher_AdShow_Analysis", "SixInOneNew", "OneTapBoost");
        }
    }

    @Override
    public void animateOut(boolean showToast, final boolean animate) {
        // animate() returns the same ViewPropertyAnimator each time, so the setDuration below
        // overrides the 800 ms set here. Example: an ad click calls animateOut(true, false) and
        // gets a 400 ms fade. The listener runs the same cleanup as finishBoost once the fade
        // ends.
        contentView.animate().alpha(0f).setDuration(800).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeCallbacks(hideRunnable);
                LauncherFloatWindowManager.getInstance().dismissNormalGuide();
                releaseAd();
                EventBus.post("notification_boost_end");
            }
        });
        if (animate) {
            contentView.animate().setDuration(800);
        } else {
            contentView.animate().setDuration(400);
        }
        contentView.animate().start();

    }

    /**
     * Runs the same cleanup as the end of animateOut, but right away with no fade. The guide
     * button uses it before leaving for another screen.
     */
    private void finishBoost() {
        removeCallbacks(hideRunnable);
        LauncherFloatWindowManager.getInstance().dismissNormalGuide();
        releaseAd();
        EventBus.post("notification_boost_end");
    }

    /**
     * Called from several closing paths; nulling the field makes each call after the first a
     * no-op.
     */
    private void releaseAd() {
        if (adData != null) {
            adData.release();
            adData = null;
        }
    }

    /**
     * The backdrop colour depends on whether an ad is shown; only non-ad content also requests the
     * full-screen guide. The container then slides down from 1100 px above while fading in over
     * 650 ms.
     */
    private void showContentAnimated() {
        if (adShown == false) {
            findViewById(R.id.ad6).setBackgroundColor(getResources().getColor(R.color.i_));
            LauncherFloatWindowManager.getInstance().showFullScreenGuide();
        } else {
            findViewById(R.id.ad6).setBackgroundColor(getResources().getColor(R.color.sr));
        }

        adContainer.setVisibility(VISIBLE);
        adTitleContainer.setVisibility(VISIBLE);

        adContainer.setAlpha(0f);
        adContainer.setTranslationY(-1100f);
        adContainer.animate().alpha(1f).translationY(0f).setDuration(650).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    private void setupAdsView(ExpressAdView mExpressAdView) {
        if (mExpressAdView != null) {
            // Inflated against adContainer for layout parameters but not attached; adsParent is
            // added to adContainer below, once the ad view is inside it.
            View adsParent = LayoutInflater.from(getContext()).inflate(R.layout.gu, adContainer, false);
            Logger.d(TAG, "loadAds success");
            final ViewGroup adFrame = (ViewGroup) adsParent.findViewById(R.id.adf);
            // Maps the ad's action, title, icon, description and image to view ids in the custom
            // layout. This is set before the view is added or loaded.
            AdCustomLayout customParams = new AdCustomLayout(R.layout.gk);
            customParams.setActionViewId(R.id.mn);
            customParams.setTitleViewId(R.id.abn);
            customParams.setIconViewId(R.id.abl);
            customParams.setDescriptionViewId(R.id.abo);
            customParams.setImageViewId(R.id.abm);
            mExpressAdView.setCustomLayout(customParams);
            adFrame.addView(mExpressAdView);
            // The listener is set before loadAd so it sees the child views that loading adds. A
            // single RelativeLayout holding NativeAdContainerView gets its second child hidden, 4 dp
            // right padding and a frame background. Any other layout gets no padding and no
            // background.
            mExpressAdView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child.getParent() instanceof ExpressAdView) {
                        if (child instanceof RelativeLayout
                                && ((RelativeLayout) child).getChildCount() == 1
                                && ((RelativeLayout) child).getChildAt(0) instanceof NativeAdContainerView) {
                            NativeAdContainerView adViews = (NativeAdContainerView) ((RelativeLayout) child).getChildAt(0);
                            // getChildAt returns null for an index out of range, so a container
                            // with fewer than two children is left unchanged.
                            if (adViews.getChildAt(1) != null) {
                                adViews.getChildAt(1).setVisibility(View.GONE);
                            }
                            // 4 dp is converted to pixels for the current display density.
                            adFrame.setPadding(0, 0, DisplayUtils.dpToPx(4.0F), 0);
                            adFrame.setBackgroundResource(R.drawable.ep);
                        } else {
                            adFrame.setPadding(0, 0, 0, 0);
                            adFrame.setBackground(null);
                        }
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });
            mExpressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
                @Override
                public void onAdShown(ExpressAdView unifiedNativeAd) {
                }

                @Override
                public void onAdClicked(ExpressAdView unifiedNativeAd) {
                    // A click closes the card with the shorter 400 ms fade.
                    animateOut(true, false);
                }
            });
            adContainer.addView(adsParent);
            mExpressAdView.loadAd();
        } else {
            Logger.d(TAG, "loadAds fail");
        }
    }

    /**
     * The live flavor is checked first, so a build that reports both flavors gets the live image.
     */
    private int getNotificationTopImageDrawableId() {
        if (LauncherApplication.isLiveFlavor()) {
            return R.drawable.a57;
        } else if (LauncherApplication.isCookieFlavor()) {
            return R.drawable.a56;
        }
        return R.drawable.a55;
    }

    private void showNotificationCleanerGuide() {
        // Inflated unattached and configured fully, then added to adContainer near the end of this
        // method.
        final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.it, adContainer, false);
        final RevealFlashButton button = (RevealFlashButton) viewGroup.findViewById(R.id.u9);

        final boolean isLiveFlavor = LauncherApplication.isLiveFlavor();
        final boolean isCookieFlavor = LauncherApplication.isCookieFlavor();

        // Only the build that is neither live nor cookie passes the boolean and string resources;
        // the other flavors pass 0 for both.
        DialogStyle dialogStyle = new DialogStyle(
                R.color.eh,
                !isLiveFlavor && !isCookieFlavor ? R.bool.j : 0,
                !isLiveFlavor && !isCookieFlavor ? R.string.d78 : 0, 0,
                getNotificationTopImageDrawableId(),
                isCookieFlavor ? R.color.ia : R.color.e6);
        TypedValue outValue = new TypedValue();
        // The same TypedValue is reused: each getValue overwrites it, so each scale is read before
        // the next lookup.
        getResources().getValue(R.dimen.n0,outValue,true);
        float titleScaleX = outValue.getFloat();
        DialogText titleStyle = new DialogText(getResources().getString(R.string.a9q), getResources().getColor(R.color.gk), titleScaleX);
        getResources().getValue(R.dimen.mw,outValue,true);
        float scale = outValue.getFloat();
        DialogText contentStyle = new DialogText(getResources().getString(R.string.o4), getResources().getColor(R.color.gi), scale);
        BaseDialog.setupContent(viewGroup, getContext(), dialogStyle, titleStyle, contentStyle, null, 0);
        // The radial background and non-looping animation apply only outside the live flavor, and
        // only when the two boolean resources are true and false respectively.
        if (!isLiveFlavor && getResources().getBoolean(R.bool.j)
                && !getResources().getBoolean(R.bool.i)) {
            LottieAnimationView lottieAnimationView = (LottieAnimationView) viewGroup.findViewById(R.id.wy);
            View radialBg = viewGroup.findViewById(R.id.wx);
            radialBg.setBackground(RoundDrawables.create(Color.parseColor("#4552D5"), 0, getResources().getDimension(R.dimen.n2),
                    getResources().getDimension(R.dimen.n2), 0, 0, false, false));
            lottieAnimationView.loop(false);
        }
        button.setVisibility(VISIBLE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEventWithParams("Alert_Boost_Clicked", new String[]{"type", "NotificationCleaner"});
                Analytics.logEventWithParams("NotificationCleaner_Guide_Clicked", new String[]{"type", "BoostTip"});
                Analytics.logFlaggedEventWithParams("BoosTip_NotificationAccess_Click", true, new String[]{"type", "NotificationCleaner"});
                AdAnalytics.logEvent("Permissions_Access_Analysis", "Notification_Access_Guide_Clicked", "BoostTip_NC");
                BoostTipHelper.recordTipTypeClicked(BoostTipHelper.TipType.NotificationCleaner);

                // The boost window is closed before any screen is opened, so it does not stay over
                // the next activity.
                finishBoost();

                if (NotificationCleanerUtils.isNotificationAccessGranted(getContext())) {
                    // 1.enter Clean screen.
                    NotificationGuideLauncher.launch();

                    Intent intent = new Intent(getContext(), NotificationBlockedActivity.class);
                    getContext().startActivity(intent);
                } else {
                    // 2.enter authorization screen.
                    boolean successStartSystemSetting = false;

                    try {
                        // System notification listener settings are opened from the application
                        // context with FLAG_ACTIVITY_NEW_TASK. If that fails, the in-app
                        // notification activity opens instead.
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                        BaseApplication.getContext().startActivity(intent);
                        successStartSystemSetting = true;
                    } catch (Exception e) {
                        Logger.d(TAG, "start system setting error!");
                        NotificationCleanerUtils.startNotificationActivity(getContext(), "BoosTip_NC");
                    }

                    // The notification listener API starts at API 18, so the source fields and the
                    // full-screen permission overlay are set only there, and only when settings
                    // actually opened.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (successStartSystemSetting) {
                            lastSourceType = "notifications cleaner";
                            trackSuffix = "NC";
                            Analytics.logEventWithParams("Authority_NotificationAccess_Guide_showed", new String[]{"type", "NotificationCleaner"});
                            Analytics.logFlaggedEventWithParams("AuthorityPage_NotificationAccess_Guide_Show", true, new String[]{"type", "BoosTip_NC"});

                            LauncherFloatWindowManager.getInstance().showPermissionGuide(BaseApplication.getContext(),
                                    LauncherFloatWindowManager.PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN, false);
                        }
                    }

                    // Clearing both message types first means repeated clicks don't stack polling
                    // loops. The first check runs after 1 s, and the cancel after 120000 ms (two
                    // minutes). Polling starts even when settings failed to open.
                    notificationHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CHECK);
                    notificationHandler.removeMessages(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL);
                    notificationHandler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CHECK, 1000);
                    notificationHandler.sendEmptyMessageDelayed(MSG_WHAT_NOTIFICATION_LISTENING_CANCEL, 2 * 60 * 1000);

                    Analytics.logEvent("NotificationCleaner_AccessGuide_Show");
                }
            }
        });

        Analytics.logFlaggedEventWithParams("BoosTip_NotificationAccess_Show", true, new String[]{"type", "NotificationCleaner"});

        adContainer.addView(viewGroup);
        // Flashes the button three times, at 1.5, 3 and 4.5 seconds after the guide is added.
        button.postDelayed(new Runnable() {
            @Override
            public void run() {
                button.startFlash();
            }
        }, 1500);
        button.postDelayed(new Runnable() {
            @Override
            public void run() {
                button.startFlash();
            }
        }, 3000);
        button.postDelayed(new Runnable() {
            @Override
            public void run() {
                button.startFlash();
            }
        }, 4500);
    }

    /**
     * Same flavor order as the notification image: live, then cookie, then the default drawable.
     */
    private int getBoostDrawableId() {
        if (LauncherApplication.isLiveFlavor()) {
            return R.drawable.a5m;
        } else if (LauncherApplication.isCookieFlavor()) {
            return R.drawable.a5k;
        }
        return R.drawable.a5l;
    }
}
