/*
 * Shows a five-star rating card: the user taps or drags across five front stars, which swaps the
 * title and hint text, activates the submit button and moves a Lottie animation's progress. Once
 * the Lottie composition loads, the card shows itself and plays a guide animation: a back row of
 * stars fades in and a finger image slides across. On submit, a five-star choice sets the "rated"
 * preferences and may open a floating permission guide, while a lower choice opens the feedback
 * screen. Static helpers decide from stored counters and install time whether the card is due, and
 * they share the static sourceLabel with the analytics calls.
 */
package com.priledor.style.picscollage;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieComposition;

import java.lang.ref.WeakReference;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;
import com.belbera.zodiac.launcher.dialog.views.FiveStarLayout;
import com.belbera.zodiac.launcher.feedback.FeedbackActivity;
import com.superapps.view.TypefacedTextView;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public class FiveStarRateCard extends BaseRatingCard implements View.OnClickListener {
    private static final String TAG = FiveStarRateCard.class.getSimpleName();

    /**
     * isTimeDue uses these as its 24-hour and 48-hour thresholds, measured from install time.
     */
    private static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    private static final long TWO_DAYS_MILLIS = TimeUnit.DAYS.toMillis(2);

    /**
     * A display-only row that is visible only while the guide animation runs, when each star fades
     * from alpha 0 to 1.
     */
    private AppCompatImageView[] backStars;

    /**
     * Incremented at each guide animation start; onAnimationEnd replays the guide only while this
     * is below 2.
     */
    private int animationRunCount;

    /**
     * Built lazily by buildAnimator and set to null by cancelPendingAnimations, so the next
     * startAnimation builds a fresh set.
     */
    private AnimatorSet animatorSet;

    /**
     * The tappable stars; each tag holds its zero-based index 0..4, which onClick reads back.
     */
    private AppCompatImageView[] frontStars;

    private TextView hintText;

    private ImageView hintImage;

    private FiveStarLayout starLayout;

    /**
     * Ensures the load callback sets the composition, starts the guide and calls show only once.
     */
    private boolean compositionLoaded;

    private ImageView slideImage;

    private DisplayMetrics displayMetrics;

    /**
     * Lottie progress for each star count, read through toStarCount, so a zero-based star index i
     * uses entry i+1; for example, the third star (index 2) maps to 0.763.
     */
    private static final float[] STAR_PROGRESS = new float[]{0.0f, 0.342f, 0.684f, 0.763f, 0.842f, 1.0f};

    private LinearLayout animStarRow;

    /**
     * Zero-based index of the chosen star, or -1 before any choice; onConfirm treats a negative
     * value as no selection.
     */
    private int selectedStar;

    /**
     * Indexed by the zero-based star in updateStars; the first four entries repeat the same
     * string.
     */
    private static final int[] STAR_SUBTITLE_RES = new int[]{R.string.a46, R.string.a46, R.string.a46, R.string.a46, R.string.a54};

    private static final int[] STAR_TITLE_RES = new int[]{R.string.wi, R.string.wn, R.string.wm, R.string.wg, R.string.wf};

    private View submitButton;

    private TypefacedTextView titleText;

    private LottieAnimationView lottieView;

    private RatingSource source;

    private Cancellable lottieTask;

    /**
     * Shared by every card; setSource and isTimeDue write it and the analytics helpers read it, so
     * it may still be null if neither has run.
     */
    private static String sourceLabel;

    /** The card showCard opened last (dismissCurrent closes it). */
    private static WeakReference<FiveStarRateCard> current = new WeakReference<>(null);

    /** Closes the card showCard opened last, if it is still up. */
    public static void dismissCurrent() {
        // The reference is weak, so get returns null once the card has been collected, and
        // dismissCurrent then does nothing.
        FiveStarRateCard card = current.get();
        if (card != null && card.isShowing()) {
            card.dismiss();
        }
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        // Stops the pending composition load and the animator so that no callback touches the
        // views after detach, then announces the dismissal.
        cancelPendingAnimations();
        EventBus.post("five_star_rate_tip_dismiss");
    }

    private void cancelPendingAnimations() {
        if (this.lottieTask != null) {
            this.lottieTask.cancel();
            this.lottieTask = null;
        }
        // Setting the field to null also makes the delayed start in startAnimation skip, because
        // that lambda checks the field when it runs.
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
    }

    /**
     * Builds both rows of five stars before createView runs, because createView adds these views
     * to its layouts; only the front stars get a tag and a click listener.
     */
    public FiveStarRateCard(Context context, RatingSource source) {
        super(context);
        this.compositionLoaded = false;
        this.selectedStar = -1;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.source = source;
        this.frontStars = new AppCompatImageView[5];
        this.backStars = new AppCompatImageView[5];
        for (int m = 0; m < 5; m++) {
            this.frontStars[m] = new AppCompatImageView(context);
            this.frontStars[m].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.frontStars[m].setImageResource(R.drawable.vq);
            this.frontStars[m].setTag(m);
            this.frontStars[m].setOnClickListener(this);
            this.backStars[m] = new AppCompatImageView(context);
            this.backStars[m].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.backStars[m].setImageResource(R.drawable.vq);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(R.layout.j7, parent, false);
        this.hintText = (TextView) ViewUtils.findViewById(contentView, R.id.l8);
        this.hintText.setText(getAppResources().getString(R.string.wh));
        // The animation layout goes into a container under rootView, not into contentView, so the
        // Lottie view and hint image sit outside the returned content.
        View animView = inflater.inflate(R.layout.j8, parent, false);
        this.hintImage = (ImageView) ViewUtils.findViewById(animView, R.id.ajy);
        this.hintImage.setVisibility(View.GONE);
        this.lottieView = (LottieAnimationView) ViewUtils.findViewById(animView, R.id.mp);
        ((ViewGroup) ViewUtils.findViewById(rootView, R.id.wx)).addView(animView);
        this.titleText = (TypefacedTextView) ViewUtils.findViewById(contentView, R.id.ajw);
        this.starLayout = (FiveStarLayout) ViewUtils.findViewById(contentView, R.id.aju);
        this.starLayout.setOnMoveListener(new FiveStarLayout.OnMoveListener() {
            @Override
            public void onDragMoved(boolean fromLeftToRight, int starCount, float progress) {
                FiveStarRateCard.this.onStarMoved(fromLeftToRight, starCount, progress);
            }

            @Override
            public void onStarChosen(int starCount) {
                FiveStarRateCard.this.onStarTapped(starCount);
            }
        });
        this.animStarRow = (LinearLayout) ViewUtils.findViewById(contentView, R.id.ajv);
        this.submitButton = rootView.findViewById(R.id.u9);
        // 17 is Gravity.CENTER, which centres both star rows.
        this.starLayout.setGravity(17);
        this.animStarRow.setGravity(17);
        for (int m = 0; m < 5; m++) {
            // Zero width with weight 1 splits each row evenly among the five stars, at a fixed
            // height of 26.4 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(26.4f), 1.0f);
            this.starLayout.addView(this.frontStars[m], params);
            this.animStarRow.addView(this.backStars[m], params);
        }
        this.slideImage = (ImageView) ViewUtils.findViewById(contentView, R.id.ajx);
        // The load finishes asynchronously; the card is shown only after the composition arrives.
        loadLottieAnimation();
        this.animationRunCount = 0;
        return contentView;
    }

    @Override
    protected void resetSubmitState() {
        super.resetSubmitState();
        this.submitButton.setActivated(false);
    }

    private void loadLottieAnimation() {
        // Cancels any earlier load task and animator first, so a second call never leaves two
        // callbacks racing on compositionLoaded.
        cancelPendingAnimations();
        try {
            // A composition already in lottie's cache arrives at once, inside createView: the
            // callback is posted so the card is never shown again while it is being built.
            this.lottieTask = LottieComposition.Factory.fromAssetFileName(getAppContext(), "lottie/five_star_rating.json", lottieComposition -> post(() -> {
                if (!compositionLoaded) {
                    compositionLoaded = true;
                    lottieView.setComposition(lottieComposition);
                    // Passing true delays the first guide run by 200 ms.
                    startAnimation(true);
                    show();
                }
            }));
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.wj;
    }

    @Override
    protected void onConfirm(View clickView) {
        // For example, with selectedStar 4 the event gets "5star". That five-star branch sets both
        // flags, so hasRated and the tip's "showed" check both become true afterwards.
        if (this.selectedStar >= 0) {
            String[] strArr = new String[2];
            strArr[0] = "type";
            strArr[1] = (this.selectedStar + 1) + "star";
            Analytics.logEvent("Alert_FiveStar_Submit_BtnClicked", strArr);
            if (this.selectedStar == 4) {
                SharedPreferences.Editor editor = PrefsStore.getInstance(AppContext.context).edit();
                editor.putBoolean("pref_key_had_five_star_rate", true);
                editor.putBoolean("PREF_KEY_FIVE_STAR_SHOWED", true);
                editor.apply();
                ReportHelper.onRated();
                if (PackageUtils.canShowFloatGuide()) {
                    LauncherFloatWindowManager.getInstance().showPermissionGuide(BaseApplication.getContext(), LauncherFloatWindowManager.PermissionGuideType.FIVE_STAR_RATE, false);
                }
                logGuideShown();
            } else {
                Intent feedbackIntent = new Intent(this.context, FeedbackActivity.class);
                feedbackIntent.putExtra("launch_from", 1);
                this.context.startActivity(feedbackIntent);
            }
            markShown();
            super.onConfirm(clickView);
            return;
        }
        // With no star chosen, the guide replays at once instead of closing the card.
        logNoStarClicked();
        startAnimation(false);
    }

    @Override
    protected void onCloseClick(View closeView) {
        // The close button and dismissal log the same event.
        Analytics.logEvent("Alert_FiveStar_Closed");
    }

    @Override
    protected void onDismiss() {
        Analytics.logEvent("Alert_FiveStar_Closed");
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Loaded on first use and cached in the inherited field for later calls.
        if (this.backgroundDrawable == null) {
            this.backgroundDrawable = ContextCompat.getDrawable(this.context, R.drawable.i0);
        }
        return this.backgroundDrawable;
    }

    @Override
    protected boolean isCloseable() {
        return true;
    }

    private void onStarMoved(boolean fromLeftToRight, int starCount, float progress) {
        // A drag is accepted only when moving right with a selection below the last star, or
        // moving left with a selection above the first. From -1, only a rightward drag is
        // accepted.
        if ((fromLeftToRight && this.selectedStar < 4) || (!fromLeftToRight && this.selectedStar > 0)) {
            // Runs before selectedStar is updated, because updateStars compares against the old
            // selection to find the stars it must repaint.
            updateStars(starCount);
            this.submitButton.setActivated(true);
            this.selectedStar = starCount;
            this.lottieView.setProgress(progress);
        }
    }

    private void onStarTapped(int starCount) {
        // A tap on the already selected star only logs it and snaps the Lottie view to that star's
        // progress.
        if (starCount == this.selectedStar) {
            logStarClicked(starCount);
            this.lottieView.setProgress(STAR_PROGRESS[toStarCount(starCount)]);
        }
    }

    private void updateStars(int starCount) {
        // Repaints only the range between the old and new selection. For example, from 1 to 3 it
        // fills indexes 1..3; from -1 to 2 it fills 0..2; from 3 to 1 it empties 2..3. Choosing
        // the same index empties nothing and only updates the texts.
        if (starCount > this.selectedStar) {
            int i;
            if (this.selectedStar == -1) {
                i = 0;
            } else {
                i = this.selectedStar;
            }
            while (i <= starCount) {
                this.frontStars[i].setImageResource(R.drawable.vs);
                i++;
            }
        } else {
            for (int i2 = starCount + 1; i2 <= this.selectedStar; i2++) {
                this.frontStars[i2].setImageResource(R.drawable.vq);
            }
        }
        this.titleText.setText(getAppResources().getString(STAR_TITLE_RES[starCount]));
        this.hintText.setText(getAppResources().getString(STAR_SUBTITLE_RES[starCount]));
    }

    @Override
    public void onClick(View v) {
        int starCount = ((Integer) v.getTag()).intValue();
        if (starCount != this.selectedStar) {
            logStarClicked(starCount);
            updateStars(starCount);
            this.submitButton.setActivated(true);
            // Picks where the progress animation starts. With no selection it starts from fromStar
            // 3, at 0.842. With selection 0 or 1 it starts from fromStar 0, at 0.342. Otherwise it
            // starts from the current star's own value; for example, from 2 to 4 it animates 0.763
            // to 1.0 over 500 ms.
            int fromStar = this.selectedStar;
            if (this.selectedStar < 0) {
                fromStar = 3;
            } else if (this.selectedStar < 2) {
                fromStar = 0;
            }
            createProgressAnimator(STAR_PROGRESS[toStarCount(fromStar)], STAR_PROGRESS[toStarCount(starCount)]).setDuration(500).start();
            // Assigned last, because updateStars and the fromStar choice both need the previous
            // value.
            this.selectedStar = starCount;
        }
    }

    /**
     * Turns a zero-based index into a star count 1..5, which is the index used for STAR_PROGRESS.
     */
    private int toStarCount(int index) {
        return index + 1;
    }

    private void buildAnimator() {
        // Each back star fades from fully transparent to opaque in 200 ms.
        ObjectAnimator[] starAnimators = new ObjectAnimator[this.backStars.length];
        for (int m = 0; m < this.backStars.length; m++) {
            starAnimators[m] = ObjectAnimator.ofFloat(this.backStars[m], "alpha", new float[]{0.0f, 1.0f}).setDuration(200);
        }
        this.animatorSet = new AnimatorSet();
        this.animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Each run resets the back stars to filled but transparent and shows the row and
                // the finger image before the fades begin.
                FiveStarRateCard.this.animationRunCount = FiveStarRateCard.this.animationRunCount + 1;
                FiveStarRateCard.this.animStarRow.setVisibility(View.VISIBLE);
                for (int m = 0; m < FiveStarRateCard.this.backStars.length; m++) {
                    FiveStarRateCard.this.backStars[m].setImageResource(R.drawable.vs);
                    FiveStarRateCard.this.backStars[m].setAlpha(0.0f);
                }
                FiveStarRateCard.this.slideImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                FiveStarRateCard.this.animStarRow.setVisibility(View.GONE);
                FiveStarRateCard.this.slideImage.setVisibility(View.GONE);
                // The guide animation plays at most twice
                if (FiveStarRateCard.this.animationRunCount < 2) {
                    FiveStarRateCard.this.startAnimation(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel hides the guide without a restart, which is what lets
                // cancelPendingAnimations stop the loop.
                FiveStarRateCard.this.animStarRow.setVisibility(View.GONE);
                FiveStarRateCard.this.slideImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        ValueAnimator lottieAnimator = createProgressAnimator(0.342f, 1.0f).setDuration(1000);

        int slideDistance = DisplayUtils.dpToPx(188.0f);
        // The finger slides 188 dp to the right, or to the left in right-to-left layouts. A single
        // target value means the start value is read from the view's current translationX.
        int slideOffsetX = PackageUtils.isRtl() ? -slideDistance : slideDistance;
        ObjectAnimator fingerAnimator = ObjectAnimator.ofFloat(this.slideImage, "translationX", new float[]{(float) slideOffsetX}).setDuration(1000);
        // The Lottie and finger animators have no link to this fade chain, so all three tracks
        // start together and each lasts about 1000 ms (five fades of 200 ms).
        this.animatorSet.playSequentially(new Animator[]{starAnimators[0], starAnimators[1], starAnimators[2], starAnimators[3], starAnimators[4]});
        this.animatorSet.playTogether(lottieAnimator, fingerAnimator);
    }

    private void startAnimation(boolean delay) {
        if (this.animatorSet == null) {
            buildAnimator();
        }
        if (delay) {
            // The lambda reads the field when it runs, so a set cancelled and cleared within the
            // 200 ms delay is not started.
            MainThreadHandler.postDelayed(() -> {
                if (animatorSet != null) {
                    animatorSet.start();
                }
            }, 200);
        } else {
            this.animatorSet.start();
        }
    }

    private ValueAnimator createProgressAnimator(final float fromProgress, final float toProgress) {
        ValueAnimator animator = null;
        // Returns null unless lottieView exists and is VISIBLE.
        if (!(this.lottieView == null || this.lottieView.getVisibility() != View.VISIBLE)) {
            final float progressDelta = toProgress - fromProgress;
            animator = ValueAnimator.ofFloat(new float[]{fromProgress, toProgress});
            animator.addUpdateListener(animation -> {
                // Maps the animated fraction linearly onto the range; for example, 0.342 to 1.0 at
                // fraction 0.5 gives 0.671.
                float progress = fromProgress + (animation.getAnimatedFraction() * progressDelta);
                lottieView.setProgress(progress);
            });
        }
        return animator;
    }

    private void markShown() {
        // Launches with the SETTING source leave the "showed" flag alone, so those launches stay
        // repeatable.
        if (this.source != RatingSource.SETTING) {
            PrefsStore.getInstance(AppContext.context).putBoolean("PREF_KEY_FIVE_STAR_SHOWED", true);
        }
    }

    public static void showCard(Context context, RatingSource source) {
        FiveStarRateCard card = new FiveStarRateCard(context, source);
        // Registered before show, so dismissCurrent can find the card as soon as it is up.
        current = new WeakReference<>(card);
        card.show();
        EventBus.post("five_star_rate_tip_show");
    }

    private void logStarClicked(int starCount) {
        String[] strArr = new String[2];
        strArr[0] = "type";
        strArr[1] = (starCount + 1) + "star";
        Analytics.logEvent("Alert_FiveStar_Star_Clicked", strArr);
    }

    private void logNoStarClicked() {
        Analytics.logEvent("Alert_FiveStar_Nostar_BtnClicked", new String[]{"from", sourceLabel});
    }

    private void logGuideShown() {
        Analytics.logEvent("Alert_FiveStar_Guide_Shown", new String[]{"from", sourceLabel});
    }

    /**
     * Counts calls up to the configured first-show count F and is true only on the call where the
     * stored count equals F. For example, with F 2: counts 0 and 1 return false and store 1 and 2;
     * count 2 returns true and stores 3; after that nothing is stored and the result stays false.
     */
    private static boolean isBackToDesktopDue() {
        boolean result = false;
        int times = PrefsStore.getInstance(AppContext.context).getInt("back_to_desktop_times", 0);
        int firstShowTimes = AssetConfig.getInt(6, new String[]{"Application", "FiveStarFirstShow"});
        if (times == firstShowTimes) {
            PrefsStore.getInstance(AppContext.context).putInt("back_to_desktop_times", times + 1);
            result = true;
        } else if (times < firstShowTimes) {
            PrefsStore.getInstance(AppContext.context).putInt("back_to_desktop_times", times + 1);
        }
        return result;
    }

    /**
     * Tries the 24-hour threshold before the 48-hour one, and each preference flag is used once.
     * For example, 50 hours after install with neither flag set, one call sets the 24-hour flag
     * and returns true with "24 hours"; the next call sets the 48-hour flag; later calls return
     * false.
     */
    private static boolean isTimeDue() {
        long installTime = PackageUtils.getInstallTime();
        long installInterval = System.currentTimeMillis() - installTime;
        PrefsStore prefs = PrefsStore.getInstance(AppContext.context);
        String[] predicates = new String[]{"24_hours_after_installation", "48_hours_after_installation"};
        long[] deadlines = new long[]{ONE_DAY_MILLIS, TWO_DAYS_MILLIS};
        String[] sources = new String[]{"24 hours", "48 hours"};
        boolean result = false;
        for (int i = 0; i < predicates.length; i++) {
            boolean predicate = prefs.getBoolean(predicates[i], false);
            if (installInterval > deadlines[i] && !predicate) {
                result = true;
                PrefsStore.getInstance(AppContext.context).putBoolean(predicates[i], true);
                sourceLabel = sources[i];
                break;
            }
        }
        return result;
    }

    public static boolean hasRated() {
        return PrefsStore.getInstance(AppContext.context).getBoolean("pref_key_had_five_star_rate", false);
    }

    public static boolean shouldShowOnBackDesktop() {
        // Short-circuit order matters: the counter advances only when the user has not rated, and
        // it advances even when the rate button was already clicked.
        return !hasRated() && isBackToDesktopDue() && !hasClickedRate();
    }

    public static boolean showFromBackDesktop(Context context) {
        setSource("From back desktop");
        showTipDelayed(context);
        return true;
    }

    public static boolean shouldShowOnTime() {
        // Like the back-desktop check, this consumes a time flag whenever the user has not rated,
        // even if the later clicked check then fails.
        return !hasRated() && isTimeDue() && !hasClickedRate();
    }

    public static boolean showFromSetting(Context context) {
        // Passing null keeps the previous sourceLabel but still logs the view event.
        setSource(null);
        showTipDelayed(context);
        return true;
    }

    private static void showTipDelayed(final Context context) {
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requests the tip with the SETTING source, so FiveStarTip treats it as always
                // eligible and does not set the "showed" flag.
                GuideManager.getInstance().showTip(context, GuideManager.GuideType.FIVE_STAR_RATE, RatingSource.SETTING);
            }
        }, 100);
    }

    public static void setSource(String sourceText) {
        if (sourceText != null) {
            sourceLabel = sourceText;
        }
        // Logged with whatever label is current, which may be null if no source has been set yet.
        Analytics.logEvent("Alert_FiveStar_ViewedFrom", new String[]{"from", sourceLabel});
    }

    private static boolean hasClickedRate() {
        return PrefsStore.getInstance(AppContext.context).getBoolean("PREF_KEY_IS_FIVE_STAR_CLICKED", false);
    }

    public static void markClicked() {
        // Once set, this flag makes both shouldShowOnBackDesktop and shouldShowOnTime return
        // false.
        PrefsStore.getInstance(AppContext.context).putBoolean("PREF_KEY_IS_FIVE_STAR_CLICKED", true);
    }

    public enum RatingSource {
        BOOSTPLUS(0),
        WALLPAPER(1),
        BOOST(2),
        SETTING(3);
        private int code = 0;

        private RatingSource(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            // Maps each source's code to the label used in analytics events.
            switch (this.code) {
                case 0:
                    return "From Boost+";
                case 1:
                    return "From Set As Wallpaper";
                case 2:
                    return "From Boost";
                case 3:
                    return "From 5 Star Rating";
                default:
                    return "";
            }
        }
    }
}
