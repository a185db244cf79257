/*
 * Shows the onboarding page that guides the user to make this app the default launcher, driven by
 * a small state machine over the State enum. After inflation the view finds its children, styles
 * them and, when animation is on, inflates an extra animated layout from a ViewStub. The host
 * calls startGuideFlow to enter GUIDE and reports each request outcome through handleResult.
 * changeState and changeStateDelayed run exitState for the old state and enterState for the new
 * one; these fade page views in or out and log analytics. Entering FINISHED notifies the
 * DismissListener, animates the logo, and completes the dismissal 450 ms later.
 */
package com.belbera.zodiac.launcher.welcome;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;
import com.airbnb.lottie.LottieComposition;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.AnimationListener;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.SetAsDefaultRecorder;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.RingAnimator;
import com.priledor.style.picscollage.HighlightSpan;
import com.priledor.style.picscollage.DismissListener;
import com.priledor.style.picscollage.WelcomeHost;
import com.priledor.style.picscollage.EventLogger;
import com.priledor.style.picscollage.LayoutProvider;
import com.priledor.style.picscollage.DefaultLauncherManager;
import com.priledor.style.picscollage.StatsLogger;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.DeviceInfo;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.InterpolatorFactory;

import java.util.concurrent.RejectedExecutionException;

public class CommonSetAsDefaultLayout extends FrameLayout {

    /**
     * Current step of the flow. It starts at NONE so that the first changeState(GUIDE) counts as a
     * change. changeStateDelayed writes it before the delayed enter runs, so handleResult already
     * sees the new state during the gap.
     */
    private State state = State.NONE;

    /**
     * Overwritten in onFinishInflate by DefaultLauncherManager.isAnimationEnabled(). When true,
     * the extra animated layout is inflated and a request keeps the state at GUIDE or TRY_AGAIN.
     * When false, the flow passes through the WAITING_FOR_RESULT states instead.
     */
    private boolean animationEnabled  = true;
    /**
     * When true, the guide shows no button and starts the request by itself 800 ms after the
     * content has faded in.
     */
    private boolean shouldSkipGuide   = isSkipGuideDefault();
    /**
     * When false, any failed result goes straight to FINISHED instead of offering the retry page.
     */
    private boolean canRetry          = isRetryDefault();
    /**
     * Shared by the fade-in and fade-out animations of the guide, try-again and extra views.
     */
    private Interpolator interpolator = InterpolatorFactory.create(0.29f, 0.14f, 0.89f, 0.53f);

    private DismissListener       dismissListener;
    private WelcomeHost           host;
    private TextView              titleText;
    private ViewGroup             contentGroup;
    private TextView              footerText;

    private TextView              subtitleText;
    private TextView              actionButton;
    private ViewGroup             bottomContainer;
    private View                  skipView;
    private View                  successIcon;
    private View                  successText;
    private LottieAnimationView   animationView;
    private RingAnimator          ringAnimator;
    private View                  logoView;

    /**
     * Both colors are passed to each HighlightSpan built in setHighlightedText.
     */
    private int                   highlightColor;
    private int                   secondaryColor;
    /**
     * Inflated from a ViewStub only when animation is on, so it stays null otherwise; uses outside
     * the animation-enabled paths check for null first.
     */
    private View                  extraView;
    /**
     * Style used for the last inflation. inflateExtraLayout compares against it so the try-again
     * page keeps the current extra view when the style has not changed.
     */
    private LayoutProvider.Style lastLayout;

    // animation on layout p_
    private Handler handler;
    /**
     * Found in setupPulse and faded in and out by startPulse on each loop of the Lottie animation;
     * its animation is cleared on detach.
     */
    private View pulseView;

    public CommonSetAsDefaultLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private boolean isSkipGuideDefault() {
        return false;
    }

    private boolean isRetryDefault() {
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = findViewById(R.id.ag9);
        contentGroup = findViewById(R.id.ag8);
        footerText = findViewById(R.id.ag_);
        subtitleText = findViewById(R.id.agc);
        actionButton = findViewById(R.id.agb);
        bottomContainer = findViewById(R.id.aga);
        skipView = findViewById(R.id.agd);
        successIcon = findViewById(R.id.age);
        successText = findViewById(R.id.agf);
        animationView = findViewById(R.id.agg);
        logoView = findViewById(R.id.ag5);
        // The ring animator gets this view plus the logo and ring ids; updateLayoutStyle and
        // animateLogo later drive its fade through it.
        ringAnimator = new RingAnimator(this, R.id.ag5, R.id.ag6);

        highlightColor = ContextCompat.getColor(getContext(), R.color.ud);
        secondaryColor = ContextCompat.getColor(getContext(), R.color.ue);

        // Must be read before inflateExtraLayout, updateLayoutStyle and setHighlightedText, which
        // all branch on it; the field's initial value is replaced here.
        animationEnabled = DefaultLauncherManager.isAnimationEnabled();

        inflateExtraLayout(false);
        updateLayoutStyle();
        loadLottieAnimation();
        Analytics.logEvent("Opening_SetAsHome_Page_Showed_Text");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops the pulse callbacks posted by startPulse so they do not touch views after
            // detach; the handler exists only when the pulse layout was set up.
            handler.removeCallbacksAndMessages(null);
        }
        if (pulseView != null) {
            pulseView.clearAnimation();
        }
    }

    private void updateLayoutStyle() {
        // The bottom margin lifts the button area above the navigation bar, plus 15 dp with
        // animation on or 52 dp with it off. The cast assumes the parent supplies margin layout
        // params.
        ViewGroup.LayoutParams lp = bottomContainer.getLayoutParams();
        if (animationEnabled) {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = DisplayUtils.getNavigationBarHeight(getContext()) + DisplayUtils.dpToPx(15f);
        } else {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = DisplayUtils.getNavigationBarHeight(getContext()) + DisplayUtils.dpToPx(52f);
        }
        bottomContainer.requestLayout();

        // The first matching style wins, so the red branch runs only when light and dark are both
        // unset. Each branch picks a button color and corner radius, and only light and red also
        // change text spacing or size.
        if (LauncherApplication.isLightStyle()) {
            titleText.setLineSpacing(0, 0.75f);
            subtitleText.setLineSpacing(0, 0.75f);
            actionButton.setBackground(RoundDrawables.create(Color.WHITE, DisplayUtils.dpToPx(22f), true));
        } else if (LauncherApplication.isDarkStyle()) {
            actionButton.setBackground(RoundDrawables.create(0xff212121, DisplayUtils.dpToPx(22f), true));
        } else if (LauncherApplication.isRedStyle()) {
            actionButton.setBackground(RoundDrawables.create(0xffff3a6f, DisplayUtils.dpToPx(23f), true));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            titleText.setLineSpacing(0, 0.8f);
            footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            actionButton.setBackground(RoundDrawables.create(0xff4552d5, DisplayUtils.dpToPx(22f), true));
        }

        // The device brand is passed as a format argument only when the application asks for it;
        // otherwise the string is read without arguments.
        String titleString = LauncherApplication.showsBrandInTitle()
                ? BaseApplication.get().getString(R.string.apu, Build.BRAND)
                : BaseApplication.get().getString(R.string.apu);
        setHighlightedText(titleText, titleString);
        setHighlightedText(subtitleText, BaseApplication.get().getString(R.string.apx));

        footerText.setText(BaseApplication.get().getString(R.string.aip));
        ringAnimator.applyInitialFade();
    }

    /**
     * Builds a spannable from the text. The first occurrence of the R.string.dss text gets a
     * HighlightSpan and a size span, and the first occurrence of the R.string.dsr text is drawn as
     * the launcher icon. For example, a 5-character highlight found at index 6 gets both spans
     * over characters 6 to 11, end exclusive. If a marker is absent, that span is simply not
     * added.
     */
    private void setHighlightedText(TextView textView, String text) {
        Resources res = getResources();
        String highlightText = res.getString(R.string.dss);
        SpannableString ss = new SpannableString(text);

        int highlightIndex = text.indexOf(highlightText);
        int highlightEnd = highlightIndex + highlightText.length();
        // indexOf returns -1 when the marker is missing. The remaining checks keep the span range
        // inside the text, because setSpan throws on an out-of-range span.
        if (highlightIndex >= 0 && highlightIndex < text.length() && highlightEnd >= 0 && highlightEnd <= text.length()) {

            HighlightSpan highlightSpan = new HighlightSpan(textView, highlightIndex, highlightText, highlightColor, secondaryColor);
            ss.setSpan(highlightSpan, highlightIndex, highlightEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(1.0476191f), highlightIndex, highlightEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        String iconText = res.getString(R.string.dsr);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);
        int index = text.indexOf(iconText);
        if (index >= 0) {
            // With animation on, the icon size follows the text; for example, 32 px text gives a
            // 40 px icon. With animation off, it is a fixed 40 dp.
            int size;
            if (animationEnabled) {
                size = (int) (textView.getTextSize() * 1.25f);
            } else {
                size = DisplayUtils.dpToPx(40f);
            }
            drawable.setBounds(0, 0, size, size);
            // The image span covers exactly four characters from the marker start; for example, a
            // marker at index 12 turns characters 12 to 15 into the icon.
            ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    index, index + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
    }

    /**
     * Loads the success animation asynchronously and attaches it at progress 0, so showSuccessView
     * can play it from the start; a null composition leaves the view empty. When welcome images
     * exist, image assets resolve from the welcome folder. A RejectedExecutionException from
     * scheduling the load is only printed and leaves no composition.
     */
    private void loadLottieAnimation() {
        try {
            if (LauncherApplication.hasWelcomeImages() || LauncherApplication.hasAltWelcomeImages()) {
                animationView.setImageAssetsFolder("lottie/welcome/");
            }
            LottieComposition.Factory.fromAssetFileName(getContext(), "lottie/set_as_default_success_balls.json",
                    composition -> {
                        if (composition != null) {
                            animationView.setComposition(composition);
                            animationView.setProgress(0f);
                        }
                    });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notified when FINISHED starts, and again 450 ms later when the dismissal completes.
     */
    void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * setAsDefault casts this host to Launcher when building the request callback.
     */
    void setHost(WelcomeHost host) {
        this.host = host;
    }

    /**
     * Records that the guide was shown and moves from NONE to GUIDE; leaving NONE has no exit
     * step.
     */
    void startGuideFlow() {
        Analytics.logEvent("Opening_SetAsHome_Page_Showed", true);
        EventLogger.logEvent("Opening", "Opening_SetAsHome_Page_Showed");
        SetAsDefaultRecorder.onGuideShown();

        changeState(State.GUIDE);
    }

    /**
     * Works like changeState, except that enterState runs 633 ms later on the main thread. By then
     * the 533 ms exit fades have finished, so the new page does not overlap the old one. The state
     * field changes at once, so a result arriving in the gap acts on the new state. Requesting the
     * current state does nothing.
     */
    private void changeStateDelayed(final State newState) {
        final State lastState = state;
        if (newState != lastState) {
            state = newState;

            exitState(lastState);

            MainThreadHandler.postDelayed(() -> enterState(newState), 633);
        }
    }

    /**
     * Runs exit and enter in the same call, so the enter step may cancel fades that the exit step
     * has just begun on shared views.
     */
    private void changeState(State newState) {
        final State lastState = state;
        if (newState != lastState) {
            state = newState;

            exitState(lastState);
            enterState(newState);
        }
    }

    /**
     * GUIDE, TRY_AGAIN and SUCCESS each show their page, and FINISHED starts the dismissal. NONE
     * and both waiting states show nothing new, so only the exit fades run while a result is
     * awaited.
     */
    private void enterState(State state) {
        switch (state) {
            case GUIDE:
                showGuideView(shouldSkipGuide);
                break;
            case TRY_AGAIN:
                showTryAgainView();
                break;
            case SUCCESS:
                showSuccessView();
                break;
            case FINISHED:
                if (dismissListener != null) {
                    dismissListener.onDismissStarted();
                }
                animateLogo();
                // Runs on this view's queue after the 450 ms logo animation; finishIfDone checks
                // the state again before notifying.
                postDelayed(this::finishIfDone, 450);

                // Posted so the default-launcher check runs after the current work; a failure
                // event is logged if this app is still not the default then.
                MainThreadHandler.post(() -> {
                    if (!PackageUtils.isDefaultLauncher()) {
                        Analytics.logEvent("Set_As_DefaultLauncher_Failed", true);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Only the three page states have views to hide; leaving NONE, a waiting state or FINISHED
     * does nothing.
     */
    private void exitState(State state) {
        switch (state) {
            case GUIDE:
                hideGuideView();
                break;
            case TRY_AGAIN:
                hideTryAgainView();
                break;
            case SUCCESS:
                hideSuccessView();
                break;
            default:
                break;
        }
    }

    /**
     * With autoFinishGuide false, the button text is set and showActionButton(false) wires the
     * button to a first request. With true, no button is shown and the request starts 800 ms after
     * the 600 ms content fade-in ends. In both cases the skip view and the extra view fade in
     * alongside the content.
     */
    private void showGuideView(boolean autoFinishGuide) {
        if (!autoFinishGuide) {
            actionButton.setText(BaseApplication.get().getString(R.string.a8f));
            // Clears any earlier listener; showActionButton sets the real one just after.
            actionButton.setOnClickListener(null);

            showActionButton(false);
        }
        skipView.setOnClickListener(v -> {
            Analytics.logEvent("Opening_SetAsHome_Skip_Clicked", true);
            EventLogger.logEvent("Opening", "Opening_SetAsHome_Skip_Clicked");
            // Delayed so the guide's exit fades finish before FINISHED starts the logo animation.
            changeStateDelayed(State.FINISHED);
        });

        contentGroup.setVisibility(VISIBLE);
        contentGroup.setAlpha(0);
        contentGroup.animate()
                .alpha(1)
                .setDuration(600)
                .setInterpolator(interpolator)
                .setListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        if (autoFinishGuide) {
                            postDelayed(() -> {
                                Analytics.logEvent("Opening_SetAsHome_Guide_Viewed_1", true);
                                setAsDefault(false);
                            }, 800);
                        } else {
                            if (animationEnabled) {
                                Analytics.logEvent("Opening_SetAsHomeOKPage_Showed_TestWithAnimation");
                            } else {
                                Analytics.logEvent("Opening_SetAsHomeOKPage_Showed_TestWithOutAnimation");
                            }
                        }
                    }
                }).start();
        skipView.setVisibility(VISIBLE);
        skipView.setAlpha(0);
        skipView.animate().alpha(1).setDuration(600).setInterpolator(interpolator).start();

        showExtraView();
    }

    /**
     * Fades the skip view, extra view and content out over 533 ms. The content and footer become
     * invisible only when the content fade ends. The cancel calls stop any fade-in still running
     * from showGuideView before the fade-out is queued.
     */
    private void hideGuideView() {
        skipView.animate().cancel();
        skipView.animate()
                .alpha(0)
                .setDuration(533)
                .setInterpolator(interpolator)
                .start();
        if (extraView != null) {
            extraView.animate()
                    .alpha(0)
                    .setDuration(533)
                    .setInterpolator(interpolator)
                    .start();
        }
        contentGroup.animate().cancel();
        contentGroup.animate()
                .alpha(0)
                .setDuration(533)
                .setInterpolator(interpolator)
                .setListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        contentGroup.setVisibility(INVISIBLE);
                        footerText.setVisibility(INVISIBLE);
                    }
                })
                .start();

        hideContainer();
    }

    /**
     * With animation on, the current extra view is hidden and the try-again stub may supply a new
     * one. The subtitle is then rebuilt, the button becomes a retry that calls setAsDefault(true),
     * and skipping leads to FINISHED. Reached from GUIDE or WAITING_FOR_RESULT after a first
     * failure.
     */
    private void showTryAgainView() {
        Analytics.logEvent("Opening_SetAsHome_TryAgain_Viewed_Text");
        Analytics.logEvent("Opening_SetAsHome_TryAgain_Viewed", true);
        EventLogger.logEvent("Opening", "Opening_SetAsHome_TryAgain_Showed");
        if (animationEnabled) {
            extraView.setVisibility(GONE);
            inflateExtraLayout(true);
        }

        setHighlightedText(subtitleText, BaseApplication.get().getString(R.string.apx));
        actionButton.setText(BaseApplication.get().getString(R.string.apy));
        showActionButton(true);

        skipView.setOnClickListener(v -> {
            Analytics.logEvent("Opening_SetAsHome_TryAgain_Skip_Clicked", true);
            EventLogger.logEvent("Opening", "Opening_SetAsHome_TryAgain_Skip_Clicked");
            changeStateDelayed(State.FINISHED);
        });

        View[] views = {subtitleText, skipView};
        for (View view: views) {
            // Cancels a fade-out begun by hideGuideView when GUIDE is left through changeState,
            // which runs exit and enter back to back.
            view.animate().cancel();
            view.setVisibility(VISIBLE);
            view.setAlpha(0);
            view.animate()
                    .alpha(1)
                    .setDuration(600)
                    .setInterpolator(interpolator)
                    .start();
        }
        showExtraView();
        if (animationEnabled) {
            Analytics.logEvent("Opening_SetAsHomeTRYPage_Showed_TestWithAnimation");
        } else {
            Analytics.logEvent("Opening_SetAsHomeTRYPage_Showed_TestWithOutAnimation");
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Fades the button area, subtitle, skip view and extra view out over 533 ms, each becoming
     * invisible when its fade ends. A null entry ends the loop; extraView, the last entry, is null
     * when animation is off, so the loop then stops after the skip view.
     */
    private void hideTryAgainView() {
        hideContainer();

        View[] views = {subtitleText, skipView, extraView};
        for (View view: views) {
            if (view == null) {
                break;
            }
            view.animate().cancel();
            view.animate()
                    .alpha(0)
                    .setDuration(533)
                    .setInterpolator(interpolator)
                    .setListener(new AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(INVISIBLE);
                        }
                    })
                    .start();
        }
    }

    /**
     * Logs the success, plays the Lottie animation and hides the skip view. It then pops in the
     * success icon (266 ms after a 66 ms delay) and slides up the success text (600 ms after a 333
     * ms delay). When the text animation ends, at about 933 ms, FINISHED is requested 1000 ms
     * later through changeStateDelayed, so the success views fade out before the dismissal starts.
     */
    private void showSuccessView() {
        Analytics.logEvent("Opening_SetAsHome_SucceedPage_Showed", true);
        StatsLogger.logEvent("Opening_SetAsHome_SucceedPage_Showed");
        AdAnalytics.logEvent("Opening_SetAsHome_SucceedPage_Showed");
        // These device-specific events only add logging; they do not change the flow.
        if (DeviceInfo.IS_HUAWEI) {
            Analytics.logEvent("Opening_SetAsHome_SucceedPage_Showed_Huawei", true);
        }
        if (DeviceInfo.IS_VIVO) {
            Analytics.logEvent("Vivo_Set_Success_Start", true,
                    new String[]{"OSVersion", String.valueOf(DeviceInfo.getOsVersion())});
        }
        if (DefaultLauncherManager.isSetDefaultFlEnabled()) {
            Analytics.logEvent("Opening_SetAsHome_SucceedPage_Showed_SetDefaultFL");
        } else {
            Analytics.logEvent("Opening_SetAsHome_SucceedPage_Showed_WithoutSetDefaultFL");
        }

        if (animationEnabled) {
            Analytics.logEvent("Opening_SetAsHome_Succeed_TestWithAnimation");
        } else {
            Analytics.logEvent("Opening_SetAsHome_Succeed_TestWithOutAnimation");
        }

        SetAsDefaultRecorder.onSetDefaultSucceeded();

        animationView.playAnimation();

        skipView.setVisibility(INVISIBLE);

        successIcon.setVisibility(VISIBLE);
        successIcon.setAlpha(0);
        successIcon.setScaleX(0.8f);
        successIcon.setScaleY(0.8f);
        successIcon.animate()
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(266)
                .setStartDelay(66)
                .start();

        successText.setVisibility(VISIBLE);
        successText.setAlpha(0);
        successText.setTranslationY(DisplayUtils.dpToPx(20f));
        successText.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(600)
                .setStartDelay(333)
                .setListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        postDelayed(() -> changeStateDelayed(State.FINISHED), 1000);
                    }
                })
                .start();
    }

    /**
     * Fades both success views out over 800 ms. setStartDelay(0) clears the delays left from
     * showSuccessView, because a view's ViewPropertyAnimator keeps its settings between
     * animations.
     */
    private void hideSuccessView() {
        View[] views = {successIcon, successText};
        for (final View view: views) {
            view.animate().cancel();
            view.animate()
                    .alpha(0)
                    .setDuration(800)
                    .setStartDelay(0)
                    .setListener(new AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(INVISIBLE);
                        }
                    })
                    .start();
        }
    }

    /**
     * isNeedRetry is false for the first attempt on the guide page and true on the retry page, and
     * it chooses the analytics and the waiting state. A tap on the button or the extra view calls
     * setAsDefault, and reportClick is told which of the two was tapped.
     */
    private void showActionButton(final boolean isNeedRetry) {
        bottomContainer.setVisibility(VISIBLE);

        actionButton.setOnClickListener(v -> {
            setAsDefault(isNeedRetry);

            if (isNeedRetry) {
                Analytics.logEvent("Opening_SetAsHome_TryAgain_Clicked_Text");
                Analytics.logEvent("Opening_SetAsHome_Guide_Viewed_2", true);
                Analytics.logEvent("Opening_SetAsHome_TryAgain_Clicked", true);
                EventLogger.logEvent("Opening", "Opening_SetAsHome_TryAgain_Clicked");
            } else {
                Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked_Text");
                Analytics.logEvent("Opening_SetAsHome_Guide_Viewed_1", true);
                Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked", true);
                EventLogger.logEvent("Opening", "Opening_SetAsHome_Page_OK_Clicked");
                if (DefaultLauncherManager.isSetDefaultFlEnabled()) {
                    Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked_SetDefaultFL");
                } else {
                    Analytics.logEvent("Opening_SetAsHome_Page_OK_Clicked_WithoutSetDefaultFL");
                }
            }
            reportClick(isNeedRetry, true);
        });

        if (extraView != null) {
            extraView.setOnClickListener(v -> {
                setAsDefault(isNeedRetry);

                reportClick(isNeedRetry, false);
            });
        }

        bottomContainer.setAlpha(0);
        // With animation off, the area slides up 23 dp while fading in; with it on, it only fades.
        // hideContainer uses the same offset in reverse.
        bottomContainer.setTranslationY(!animationEnabled ? DisplayUtils.dpToPx(23f) : 0);
        bottomContainer.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(600)
                .start();
    }

    /**
     * Starts hidden and 33 dp lower, then fades in and rises over 600 ms; does nothing when no
     * extra view was inflated.
     */
    private void showExtraView() {
        if (extraView != null) {
            extraView.setAlpha(0f);
            extraView.setVisibility(VISIBLE);
            extraView.setTranslationY(DisplayUtils.dpToPx(33.0f));
            extraView.animate()
                    .alpha(1f)
                    .setDuration(600)
                    .setInterpolator(interpolator)
                    .start();
            // The rise is started in a second call, so it gets its own interpolator instead of the
            // shared fade interpolator.
            extraView.animate()
                    .translationY(0f)
                    .setDuration(600)
                    .setInterpolator(InterpolatorFactory.create(0.18f, 0.59f, 0.39f, 0.92f))
                    .start();
        }
    }

    /**
     * Cancels the fade-in from showActionButton, then fades the button area out over 533 ms.
     */
    private void hideContainer() {
        bottomContainer.animate().cancel();
        bottomContainer.animate()
                .alpha(0)
                .translationY(!animationEnabled ? DisplayUtils.dpToPx(23f) : 0)
                .setDuration(533)
                .start();
    }

    /**
     * Scales the logo to 130 percent over 450 ms. On API 17 and above, it also fades the ring from
     * its current alpha to 0 over the same time, matching the 450 ms delay before finishIfDone.
     */
    private void animateLogo() {
        logoView.animate()
                .scaleX(1.3f)
                .scaleY(1.3f)
                .setDuration(450)
                .start();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(ringAnimator.computeFadeAlpha(), 0f);
            valueAnimator.addUpdateListener(animation -> {
                float v = (float) animation.getAnimatedValue();
                ringAnimator.applyFade(v);
            });
            valueAnimator.setDuration(450);
            valueAnimator.start();
        }
    }

    /**
     * Asks DefaultLauncherManager to make this app the default launcher, with the opening flow as
     * entry point. With animation off, the flow moves to a waiting state once the current page has
     * faded. With it on, the state stays GUIDE or TRY_AGAIN, and handleResult branches on those.
     */
    private void setAsDefault(boolean isNeedRetry) {
        DefaultLauncherManager.getInstance().requestSetDefault(new Launcher.SetDefaultCallback(
                (Launcher) host, false), DefaultLauncherManager.EntryPoint.OPENING);

        if (!animationEnabled) {
            changeStateDelayed(isNeedRetry ? State.WAITING_FOR_RESULT_TRY_AGAIN : State.WAITING_FOR_RESULT);
        }
    }

    /**
     * Any success goes to SUCCESS, with first- or second-attempt logging when it comes from a
     * waiting state. With retry allowed, a failure moves a first attempt (GUIDE or
     * WAITING_FOR_RESULT) to TRY_AGAIN and a second attempt (TRY_AGAIN or
     * WAITING_FOR_RESULT_TRY_AGAIN) to FINISHED, and other states ignore it. Example with
     * animation on: a failure in GUIDE gives TRY_AGAIN, and a second failure there gives FINISHED.
     */
    void handleResult(boolean success) {
        if (success) {
            switch (state) {
                case WAITING_FOR_RESULT:
                    Analytics.logEvent("Opening_SetAsHome_Guide_Succeed_1_Text");
                    Analytics.logEvent("Opening_SetAsHome_Guide_Succeed_1", true);
                    EventLogger.logEvent("Opening", "Opening_SetAsHome_Guide_Succeed_1");
                    break;
                case WAITING_FOR_RESULT_TRY_AGAIN:
                    Analytics.logEvent("Opening_SetAsHome_Guide_Succeed_2_Text");
                    Analytics.logEvent("Opening_SetAsHome_Guide_Succeed_2", true);
                    EventLogger.logEvent("Opening", "Opening_SetAsHome_Guide_Succeed_2");
                    break;
                default:
                    break;
            }
            changeState(State.SUCCESS);
        } else if (canRetry) {
            switch (state) {
                case GUIDE:
                    changeState(State.TRY_AGAIN);
                    break;
                case TRY_AGAIN:
                    changeState(State.FINISHED);
                    break;
                case WAITING_FOR_RESULT:
                    changeState(State.TRY_AGAIN);
                    break;
                case WAITING_FOR_RESULT_TRY_AGAIN:
                    changeState(State.FINISHED);
                    break;
                default:
                    break;
            }
        } else {
            changeState(State.FINISHED);
        }
    }

    /**
     * Picks the event from the page (first or retry) and the animation setting; only the animation
     * variants record whether the button or the extra view was tapped.
     */
    private void reportClick(boolean isNeedRetry, boolean isButtonClick) {
        if (isNeedRetry) {
            if (animationEnabled) {
                Analytics.logEvent("Opening_SetAsHomeTRYPage_TRY_Clicked_TestWithAnimation",
                        new String[]{"type", isButtonClick ? "OK_Button_Clicked" : "Animation_Clicked"});
            } else {
                Analytics.logEvent("Opening_SetAsHomeTRYPage_TRY_Clicked_TestWithOutAnimation");
            }
        } else {
            if (animationEnabled) {
                Analytics.logEvent("Opening_SetAsHomeOKPage_OK_Clicked_TestWithAnimation",
                        new String[]{"type", isButtonClick ? "OK_Button_Clicked" : "Animation_Clicked"});
            } else {
                Analytics.logEvent("Opening_SetAsHomeOKPage_OK_Clicked_TestWithOutAnimation");
            }
        }
    }

    /**
     * Posted by enterState when FINISHED is entered, and it acts only once state is FINISHED. 450 ms
     * equals the logo scale and ring fade length in animateLogo.
     */
    private void finishIfDone() {
        if (state == State.FINISHED && dismissListener != null) {
            dismissListener.onDismissFinished();
        }
    }

    // Consumes all touches so they do not reach the views underneath.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Runs only with animation on. A ViewStub can be inflated only once, so the first page and the
     * try-again page each use their own stub. The try-again call refreshes LayoutProvider's style
     * and returns early, keeping the current extra view, when the style equals the last one.
     * Otherwise the provider's layout is inflated and left invisible for showExtraView to reveal,
     * and the pulse is set up when that layout is R.layout.p_.
     */
    private void inflateExtraLayout(boolean isTryAgain) {
        if (animationEnabled) {
            ViewStub stub = findViewById(isTryAgain ? R.id.agh : R.id.a1w);
            if (isTryAgain) {
                LayoutProvider.updateStyle();
                if (LayoutProvider.getStyle().equals(lastLayout)) {
                    return;
                }
            }
            lastLayout = LayoutProvider.getStyle();
            int layoutId = LayoutProvider.getLayoutRes();
            stub.setLayoutResource(layoutId);
            extraView = stub.inflate();
            extraView.setVisibility(INVISIBLE);
            extraView.findViewById(R.id.azs).setVisibility(GONE);
            if (layoutId == R.layout.p_) {
                setupPulse();
            }
        }
    }

    /**
     * Ties the pulse to the Lottie view inside the extra layout. Each start or repeat of that
     * animation schedules one pulse through the handler created here, which onDetachedFromWindow
     * clears.
     */
    private void setupPulse() {
        handler = new Handler();
        // Looked up from this whole view, so it is found wherever the inflated layout places it.
        pulseView = findViewById(R.id.azu);
        ((LottieAnimationView) extraView.findViewById(R.id.az1)).addAnimatorListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                startPulse();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                startPulse();
            }
        });
    }

    /**
     * Within one loop, the pulse view fades in over 360 ms starting 1920 ms after the loop begins,
     * and fades out over 320 ms starting at 3920 ms. It is therefore fully visible from 2280 ms to
     * 3920 ms.
     */
    private void startPulse() {
        if (pulseView != null) {
            handler.postDelayed(() -> {
                pulseView.setAlpha(0f);
                pulseView.setVisibility(VISIBLE);
                pulseView.animate().alpha(1f).setDuration(360).start();
            }, 1920);

            handler.postDelayed(() ->
                    pulseView.animate().alpha(0f).setDuration(320).start(), 3920);
        }
    }

    /**
     * NONE is the state before startGuideFlow. The two waiting states are entered only when
     * animation is off, between a request and its result.
     */
    public enum State {
        NONE,
        GUIDE,
        WAITING_FOR_RESULT,
        TRY_AGAIN,
        WAITING_FOR_RESULT_TRY_AGAIN,
        SUCCESS,
        FINISHED
    }
}
