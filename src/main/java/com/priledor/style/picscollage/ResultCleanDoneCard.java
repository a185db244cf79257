/*
 * Runs the animated header of a result card shown after a clean, then moves that header aside for
 * the result content. The constructor initialises the base controller and wires ad analytics.
 * initContentView caches views and centres the container, and bindContentView schedules the header
 * step 200 ms later on the handler. The header step reads the clean report, picks either the
 * amount card or the plain text, pulses three icons and plays a check-icon sequence whose end
 * calls onResultReady. The hasResult flag it sets decides which header relaunchResultPage slides
 * and which it hides, so the header step has to run before the relaunch.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.resultpage.ResultPageActivity;

import java.util.List;

public class ResultCleanDoneCard extends ResultController {
    private View cardLayout;
    private ImageView iconLeft;
    private ImageView iconMiddle;
    private ImageView iconRight;
    private LinearLayout container;
    private ImageView checkIcon;
    private TextView primaryText;
    private TextView secondaryText;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * Set in setupHeaderAnimations: true only when the report says cleaned and the amount is not
     * "0". relaunchResultPage branches on it.
     */
    private boolean hasResult;
    /**
     * Bound to the looper of the constructing thread and used here only to delay the header
     * animations.
     */
    Handler handler = new Handler();

    /**
     * Passes 2 and every argument to init. When a tray ad is given, its display is logged once
     * here, and each click on it logs two events.
     */
    public ResultCleanDoneCard(ResultPageActivity activity, ResultController.PageType type, boolean finishOnClose, InterstitialAdBase interstitialAd, ExpressAdView expressAd, NativeAdBase trayAd, List<ResultCard> trayCards) {
        super.init(activity, 2, type, finishOnClose, interstitialAd, expressAd, trayAd, trayCards);
        if (trayAd != null) {
            Analytics.logEvent("SevenInOneAds_Shown", new String[]{"Type", "CleanDone"});
            trayAd.setClickListener(ad -> {
                Analytics.logEvent("SevenInOneAds_Clicked_In_App", new String[]{"Type", "CleanDone"});
                Analytics.logEvent("ResultPage_Cards_Click", new String[]{"Type", "AD"});
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vr;
    }

    @Override
    protected void initContentView(View view) {
        // The animation methods read these fields, so they stay null until this method has run.
        this.cardLayout = ViewUtils.findView(view, R.id.bf6);
        this.titleText = (TextView) ViewUtils.findView(view, R.id.bf8);
        this.subtitleText = (TextView) ViewUtils.findView(view, R.id.bf9);
        this.iconLeft = (ImageView) ViewUtils.findView(view, R.id.bf3);
        this.iconMiddle = (ImageView) ViewUtils.findView(view, R.id.bf4);
        this.iconRight = (ImageView) ViewUtils.findView(view, R.id.bf5);
        this.checkIcon = (ImageView) ViewUtils.findView(view, R.id.bfd);
        this.primaryText = (TextView) ViewUtils.findView(view, R.id.be1);
        this.secondaryText = (TextView) ViewUtils.findView(view, R.id.be3);
        this.container = (LinearLayout) ViewUtils.findView(view, R.id.bf1);
        // Center the container vertically on the screen once it has been measured
        this.container.post(() -> {
            int h = this.container.getHeight();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.container.getLayoutParams();
            // Example: a 1920 px screen and a 600 px container give a top margin of 660. The cast
            // assumes the parent lays the container out with RelativeLayout params.
            lp.topMargin = (DisplayUtils.getScreenHeight(getActivityContext()) - h) / 2;
            this.container.setLayoutParams(lp);
        });
    }

    @Override
    protected void bindContentView(View view) {
        // The header animations start 200 ms after binding rather than at once.
        this.handler.postDelayed(() -> this.setupHeaderAnimations(), 200L);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Base click handling runs first, then the click is reported with this card's page type.
        this.reportPageClick(this.pageType);
    }

    private void setupHeaderAnimations() {
        // A cleaned report with amount "0" still counts as no result and falls back to the plain
        // text.
        this.hasResult = TextUtils.equals(CleanReporter.getDisplayType(), "POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED") && !TextUtils.equals(CleanReporter.getCleanedAmount(), "0");
        // The display type is reset right after it is read, so a later header step sees the
        // optimal type and takes the plain-text branch.
        CleanReporter.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_OPTIMAL");
        if (this.hasResult) {
            this.titleText.setText(CleanReporter.getCleanedAmount());
            this.subtitleText.setText(CleanReporter.getCleanedLabel());
            this.fadeInView(this.cardLayout);
        } else {
            this.fadeInView(this.primaryText);
        }
        // Staggered pulses: left starts at 800 ms and runs 2300 ms, middle starts at 550 ms and
        // runs 2450 ms, right starts at 300 ms and runs 2800 ms.
        this.pulseView(this.iconLeft, 800L, 400L, 800L, 400L, 700L);
        this.pulseView(this.iconMiddle, 550L, 400L, 650L, 400L, 1000L);
        this.pulseView(this.iconRight, 300L, 400L, 1200L, 400L, 800L);
        // The check sequence lasts about 2850 ms, so the end listener first confirms the activity
        // is not finishing or closed before calling onResultReady.
        this.slideInView(this.checkIcon, new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (ResultCleanDoneCard.this.activity != null && !ResultCleanDoneCard.this.activity.isFinishing() && !ResultCleanDoneCard.this.activity.closed) {
                    ResultCleanDoneCard.this.onResultReady();
                }
            }
        });
    }

    // The four durations are those of the fade-in, fade-out, fade-in and fade-out phases
    private void pulseView(View view, long startDelay, long fadeInDuration, long fadeOutDuration, long secondFadeInDuration, long secondFadeOutDuration) {
        // Each phase either adds its progress to this 0.4 base or subtracts it from 1.4, so the
        // view's size swings between 0.4 and 1.4.
        float scale = 0.4f;
        view.setScaleY(scale);
        view.setScaleX(scale);
        // The four durations must sum above zero, because every phase boundary divides by total.
        long total = fadeInDuration + fadeOutDuration + secondFadeInDuration + secondFadeOutDuration;
        // Phase boundaries are fractions of the whole run. For the left icon, total 2300 gives
        // firstEnd ≈ 0.174, secondEnd ≈ 0.522 and thirdEnd ≈ 0.696.
        float firstEnd = (float) fadeInDuration / total;
        float secondEnd = (float) (fadeInDuration + fadeOutDuration) / total;
        float thirdEnd = (float) (fadeInDuration + fadeOutDuration + secondFadeInDuration) / total;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(new LinearInterpolator());
        // The linear interpolator keeps the animated value proportional to elapsed time, so each
        // phase lasts exactly its given duration.
        animator.setDuration(total).addUpdateListener(animation -> {
            float v = (float) animation.getAnimatedValue();
            // Phase one: alpha rises 0→1 and scale rises 0.4→1.4.
            if (v <= firstEnd) {
                float frac = v / firstEnd;
                view.setAlpha(frac);
                view.setScaleX(frac + scale);
                view.setScaleY(frac + scale);
            } else if (v > firstEnd && v <= secondEnd) {
                float frac;
                view.setAlpha(1.0f - (frac = (v - firstEnd) / (secondEnd - firstEnd)));
                view.setScaleX(1.4f - frac);
                view.setScaleY(1.4f - frac);
            } else if (v > secondEnd && v <= thirdEnd) {
                float frac;
                view.setAlpha(frac = (v - secondEnd) / (thirdEnd - secondEnd));
                view.setScaleX(frac + scale);
                view.setScaleY(frac + scale);
            } else {
                float frac;
                view.setAlpha(frac = 1.0f - (v - thirdEnd) / (1.0f - thirdEnd));
                view.setScaleX(frac * 1.4f);
                view.setScaleY(frac * 1.4f);
            }
        });
        animator.start();
    }

    /**
     * Fades the view in and grows its height from 0 over 200 ms after a 100 ms delay. Its width
     * scale is left untouched.
     */
    private void fadeInView(View view) {
        view.setAlpha(0.0f);
        view.setScaleY(0.0f);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setStartDelay(100L);
        animator.setDuration(200L);
        animator.addUpdateListener(animation -> {
            float v = (float) animation.getAnimatedValue();
            view.setAlpha(v);
            view.setScaleY(v);
        });
        animator.start();
    }

    /**
     * Plays four steps in a row. It grows and fades in to 110% in 300 ms, settles to 100% in 400
     * ms, holds for 1750 ms, then shrinks and fades out in 400 ms.
     */
    private void slideInView(View view, AnimationListener listener) {
        view.setAlpha(0.0f);
        view.setScaleY(0.0f);
        view.setScaleX(0.0f);
        ValueAnimator slideUp = ValueAnimator.ofFloat(0.0f, 1.0f);
        slideUp.setDuration(300L).setInterpolator(new DecelerateInterpolator());
        slideUp.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            view.setAlpha(value);
            view.setScaleX(value * 1.1f);
            view.setScaleY(value * 1.1f);
        });
        ValueAnimator scaleValue = ValueAnimator.ofFloat(1.1f, 1.0f);
        scaleValue.setDuration(400L).setInterpolator(new LinearInterpolator());
        scaleValue.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            view.setScaleX(value);
            view.setScaleY(value);
        });
        // Animating from 1 to 1 with no update listener works as a pause inside the sequence.
        ValueAnimator delay = ValueAnimator.ofFloat(1.0f, 1.0f);
        delay.setDuration(1750L);
        ValueAnimator slideDown = ValueAnimator.ofFloat(1.0f, 0.0f);
        slideDown.setDuration(400L).setInterpolator(new DecelerateInterpolator());
        slideDown.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            view.setAlpha(value);
            view.setScaleX(value);
            view.setScaleY(value);
        });
        // The listener sits only on the last step, so onAnimationEnd fires after the whole 2850 ms
        // sequence.
        slideDown.addListener(listener);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(slideUp, scaleValue, delay, slideDown);
        animatorSet.start();
    }
    @Override
    protected void relaunchResultPage() {
        super.relaunchResultPage();
        // One array is reused for both lookups. Each center is the window Y of the view's top plus
        // half its height.
        int[] location = new int[2];
        this.primaryText.getLocationInWindow(location);
        int primaryCenterY = location[1] + this.primaryText.getHeight() / 2;
        this.secondaryText.getLocationInWindow(location);
        int secondaryCenterY = location[1] + this.secondaryText.getHeight() / 2;
        if (this.hasResult) {
            // Example: secondary center 900, primary center 500 and card top 100 give 900 − 500 −
            // 110 = 290. The card translates by that amount times the animated fraction while it
            // shrinks from 1.0 to 0.8.
            float deltaY = secondaryCenterY - primaryCenterY - this.cardLayout.getTop() * 1.1f;
            ValueAnimator primaryAnimator = ValueAnimator.ofFloat(1.0f, 0.8f);
            primaryAnimator.setDuration(360L).setInterpolator(interpolator);
            primaryAnimator.addUpdateListener(animation -> {
                float v = (float) animation.getAnimatedValue();
                this.cardLayout.setScaleX(v);
                this.cardLayout.setScaleY(v);
                this.cardLayout.setTranslationY(animation.getAnimatedFraction() * deltaY);
            });
            primaryAnimator.start();
            // The amount card is the visible header here, so the plain text is hidden at once.
            this.primaryText.setVisibility(View.GONE);
        } else {
            // Example: centers at 500 and 900 slide the plain text down 400 px over 360 ms.
            float deltaY = (secondaryCenterY - primaryCenterY);
            ValueAnimator cardAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            cardAnimator.setDuration(360L).setInterpolator(interpolator);
            cardAnimator.addUpdateListener(animation -> {
                float v = (float) animation.getAnimatedValue();
                this.primaryText.setTranslationY(v * deltaY);
            });
            cardAnimator.start();
            this.cardLayout.setVisibility(View.GONE);
        }
        // The result content is shown while the header animation is still running, not after it
        // ends.
        this.showResultContent();
        this.startNotificationGuideAnimation();
    }
    private void startNotificationGuideAnimation() {
        // The animator below starts only for the CARD_VIEW page type.
        if (this.pageType == PageType.CARD_VIEW) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(1760L);
            animator.setInterpolator(interpolator);
            animator.setStartDelay(0L);
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
            });
            animator.start();
        }
    }

}
