/*
 * Runs a guide animation for this layout's children once it is inflated: an icon scales and fades
 * in while an arrow slides down and fades in, then both loop a pulse and a bob with a pause
 * between rounds. onFinishInflate looks up the child views, mirrors the arrow for right-to-left
 * layouts, sets the active flag and then builds and starts every animator. The active flag is the
 * state the end listeners share: while it is true each loop restarts itself, and
 * onDetachedFromWindow clears it and cancels running animators. When the stored first-play flag is
 * set, a hint panel also fades in, slides and then bobs without end.
 */
package com.belbera.zodiac.launcher.lucky.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AnimationListener;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.PrefsStore;

public class GoButtonGuideView extends ConstraintLayout {
    private ObjectAnimator arrowAnimator;
    private ObjectAnimator arrowEntranceAnimator;
    private ObjectAnimator bounceAnimator;
    /**
     * Read by the end listeners to decide whether a loop starts another round; set in
     * onFinishInflate before setupAnimations and cleared in cancelAnimators.
     */
    private boolean active;
    private ImageView arrowImage;
    private FrameLayout guideLayout;
    private ObjectAnimator hintAnimator;
    private final PrefsStore preferences;
    private ObjectAnimator entranceAnimator;
    private ImageView iconImage;
    private ObjectAnimator pulseAnimator;
    private TextView titleText;

    public GoButtonGuideView(Context context) {
        super(context);
        // The store comes from the application-wide context held by AppContext, not from the
        // context passed to the constructor.
        this.preferences = PrefsStore.getInstance(AppContext.context);
    }

    public GoButtonGuideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.preferences = PrefsStore.getInstance(AppContext.context);
    }

    public GoButtonGuideView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.preferences = PrefsStore.getInstance(AppContext.context);
    }

    // Converts every value of the array in place and returns the same array.
    private static float[] convertToDp(float[] fArr) {
        for (int i = 0; i < fArr.length; i++) {
            // Each entry is read as dp and overwritten with its pixel value, so callers pass
            // freshly built arrays.
            fArr[i] = DisplayUtils.dpToPx(fArr[i]);
        }
        return fArr;
    }

    private void cancelAnimators() {
        // Cleared before cancelling because cancel() on an Android animator also calls
        // onAnimationEnd, and the loop listeners would otherwise restart the pulse and arrow
        // rounds.
        this.active = false;
        if (this.entranceAnimator != null && this.entranceAnimator.isRunning()) {
            this.entranceAnimator.cancel();
        }
        if (this.pulseAnimator != null && this.pulseAnimator.isRunning()) {
            this.pulseAnimator.cancel();
        }
        if (this.arrowEntranceAnimator != null && this.arrowEntranceAnimator.isRunning()) {
            this.arrowEntranceAnimator.cancel();
        }
        if (this.arrowAnimator != null && this.arrowAnimator.isRunning()) {
            this.arrowAnimator.cancel();
        }
        // Cancelling the hint runs its end listener, which starts the bounce, so the bounce is
        // checked after the hint; both stay null when the first-play branch was skipped.
        if (this.hintAnimator != null && this.hintAnimator.isRunning()) {
            this.hintAnimator.cancel();
        }
        if (this.bounceAnimator != null && this.bounceAnimator.isRunning()) {
            this.bounceAnimator.cancel();
        }
    }

    private void setupAnimations() {
        PropertyValuesHolder[] propertyValuesHolderArr = new PropertyValuesHolder[3];
        propertyValuesHolderArr[0] = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f);
        propertyValuesHolderArr[1] = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f);
        propertyValuesHolderArr[2] = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f);
        // The icon scales to 0.8 and fades to full alpha, starting 200 ms in and lasting 300 ms,
        // so it ends at 500 ms.
        this.entranceAnimator = ObjectAnimator.ofPropertyValuesHolder(this.iconImage, propertyValuesHolderArr);
        this.entranceAnimator.setStartDelay(200L);
        this.entranceAnimator.setDuration(300L);
        float[] fArr = new float[19];
        fArr[0] = 0.8f;
        fArr[1] = 0.733f;
        fArr[2] = 0.667f;
        fArr[3] = 0.6f;
        fArr[4] = 0.7f;
        fArr[5] = 0.8f;
        fArr[6] = 0.8f;
        fArr[7] = 0.7f;
        fArr[8] = 0.6f;
        fArr[9] = 0.6f;
        fArr[10] = 0.7f;
        fArr[11] = 0.8f;
        fArr[12] = 0.8f;
        fArr[13] = 0.7f;
        fArr[14] = 0.6f;
        fArr[15] = 0.6f;
        fArr[16] = 0.7f;
        fArr[17] = 0.8f;
        fArr[18] = 0.8f;
        // Nineteen keyframes over 950 ms are about 52.8 ms apart (950 / 18) and trace three dips
        // from 0.8 to 0.6 and back, ending at the 0.8 the entrance left.
        this.pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(this.iconImage, PropertyValuesHolder.ofFloat(View.SCALE_X, fArr), PropertyValuesHolder.ofFloat(View.SCALE_Y, fArr));
        this.pulseAnimator.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (GoButtonGuideView.this.active) {
                    // The first round waits 150 ms; each later round waits 800 ms after the
                    // previous one ends, so one round takes 1750 ms.
                    GoButtonGuideView.this.pulseAnimator.setStartDelay(800L);
                    GoButtonGuideView.this.pulseAnimator.start();
                }
            }
        });
        this.pulseAnimator.setStartDelay(150L);
        this.pulseAnimator.setDuration(950L);
        PropertyValuesHolder[] propertyValuesHolderArr2 = new PropertyValuesHolder[2];
        float[] fArr2 = new float[10];
        fArr2[0] = 0.0f;
        fArr2[1] = 0.0f;
        fArr2[2] = 0.0f;
        fArr2[3] = 0.0f;
        fArr2[4] = 5.43f;
        fArr2[5] = 11.1f;
        fArr2[6] = 15.3f;
        fArr2[7] = 18.03f;
        fArr2[8] = 19.53f;
        fArr2[9] = 20.0f;
        // Ten keyframes over 500 ms are about 55.6 ms apart; the first four hold at 0, so the
        // arrow stays put and transparent for about 167 ms, then moves down to 20 dp as its alpha
        // climbs to 1.
        propertyValuesHolderArr2[0] = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, convertToDp(fArr2));
        propertyValuesHolderArr2[1] = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 0.0f, 0.0f, 0.0f, 0.17f, 0.33f, 0.5f, 0.67f, 0.83f, 1.0f);
        this.arrowEntranceAnimator = ObjectAnimator.ofPropertyValuesHolder(this.arrowImage, propertyValuesHolderArr2);
        this.arrowEntranceAnimator.setDuration(500L);
        PropertyValuesHolder[] propertyValuesHolderArr3 = new PropertyValuesHolder[1];
        float[] fArr3 = new float[19];
        fArr3[0] = 20.0f;
        fArr3[1] = 27.26f;
        fArr3[2] = 40.0f;
        fArr3[3] = 40.0f;
        fArr3[4] = 27.26f;
        fArr3[5] = 20.0f;
        fArr3[6] = 20.0f;
        fArr3[7] = 27.26f;
        fArr3[8] = 40.0f;
        fArr3[9] = 40.0f;
        fArr3[10] = 27.26f;
        fArr3[11] = 20.0f;
        fArr3[12] = 20.0f;
        fArr3[13] = 27.26f;
        fArr3[14] = 40.0f;
        fArr3[15] = 40.0f;
        fArr3[16] = 27.26f;
        fArr3[17] = 20.0f;
        fArr3[18] = 20.0f;
        // The arrow bobs between 20 and 40 dp three times, starting and ending at the 20 dp where
        // the entrance leaves it, so rounds join without a jump.
        propertyValuesHolderArr3[0] = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, convertToDp(fArr3));
        this.arrowAnimator = ObjectAnimator.ofPropertyValuesHolder(this.arrowImage, propertyValuesHolderArr3);
        this.arrowAnimator.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (GoButtonGuideView.this.active) {
                    GoButtonGuideView.this.arrowAnimator.setStartDelay(800L);
                    GoButtonGuideView.this.arrowAnimator.start();
                }
            }
        });
        this.arrowAnimator.setStartDelay(150L);
        this.arrowAnimator.setDuration(950L);
        // The default true shows the hint when the key is absent; this view only reads the flag.
        if (this.preferences.getBoolean("is_first_play", true)) {
            Typeface createFromAsset = Typeface.createFromAsset(getContext().getAssets(), "fonts/MergeProLight-Bold.otf");
            this.titleText.setTypeface(createFromAsset, Typeface.NORMAL);
            this.titleText.setTextColor(Color.BLACK);
            this.guideLayout.setVisibility(View.VISIBLE);
            // Made visible but transparent so the panel takes its layout space before the fade-in
            // reveals it.
            this.guideLayout.setAlpha(0.0f);
            PropertyValuesHolder[] propertyValuesHolderArr4 = new PropertyValuesHolder[2];
            // The panel slides to 15 dp and fades to full alpha over 350 ms with deceleration.
            propertyValuesHolderArr4[0] = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, DisplayUtils.dpToPx(15.0f));
            propertyValuesHolderArr4[1] = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f);
            this.hintAnimator = ObjectAnimator.ofPropertyValuesHolder(this.guideLayout, propertyValuesHolderArr4);
            this.hintAnimator.setDuration(350L);
            this.hintAnimator.setInterpolator(new DecelerateInterpolator());
            this.hintAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // bounceAnimator is assigned below before hintAnimator starts, so it is set by
                    // the time this listener fires.
                    GoButtonGuideView.this.bounceAnimator.start();
                }
            });
            // With one target value the start is read when the bounce starts, so it swings between
            // the 15 dp the hint left and -5 dp, 900 ms each way; it ignores the active flag and
            // stops only in cancelAnimators.
            this.bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(this.guideLayout, PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, DisplayUtils.dpToPx(-5.0f)));
            this.bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);
            this.bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
            this.bounceAnimator.setDuration(900L);
            this.hintAnimator.start();
        }
        // The set ends when both entrances finish, at 500 ms, and only then starts the two loops.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Prevents a view that has already been detached from starting the loops.
                if (GoButtonGuideView.this.active) {
                    GoButtonGuideView.this.pulseAnimator.start();
                    GoButtonGuideView.this.arrowAnimator.start();
                }
            }
        });
        animatorSet.play(this.entranceAnimator).with(this.arrowEntranceAnimator);
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // setupAnimations runs only from onFinishInflate, so a view attached again does not resume
        // its animations.
        cancelAnimators();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must come before setupAnimations, which uses every one of these fields.
        this.arrowImage = findViewById(R.id.b4b);
        this.iconImage = findViewById(R.id.b4a);
        this.guideLayout = findViewById(R.id.b49);
        this.titleText = findViewById(R.id.b4_);
        // Hidden until the first-play branch shows it, so without that flag the panel takes no
        // space.
        this.guideLayout.setVisibility(View.GONE);
        if (DisplayUtils.isRtl()) {
            // Mirrors the arrow horizontally for right-to-left layouts; the animations only move
            // it vertically, so the mirroring holds.
            this.arrowImage.setScaleX(-1.0f);
        }
        // Set before setupAnimations so the entrance set's end listener starts the loops.
        this.active = true;
        setupAnimations();
    }
}
