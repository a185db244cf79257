/*
 * Vertical stack that startGroup rebuilds with three translucent white 40 dp cards. Each card
 * slides in from the left while fading in, 150 ms after the one before it. When the last card's
 * animation ends, the registered listener's onAnimationFinish runs. addHeader only starts the
 * given header's own drop-in, and the class's onAnimationFinish folds away whatever cards are
 * present.
 */
package com.belbera.zodiac.launcher.notificationcleaner.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stack of notification cards of the notification-cleaner intro: startGroup slides the cards in
 * one after another and reports the end; addHeader plays the header card; onAnimationFinish folds
 * the cards away under it.
 */
public class AnimatedNotificationGroup extends LinearLayout {

    public interface OnGroupAnimationFinishListener {
        void onAnimationFinish();

        void onAnimationCancel();
    }

    private static final int CARD_COUNT = 3;

    private OnGroupAnimationFinishListener finishListener;

    public AnimatedNotificationGroup(Context context) {
        this(context, null);
    }

    public AnimatedNotificationGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnAnimationFinishListener(OnGroupAnimationFinishListener listener) {
        finishListener = listener;
    }

    public void startGroup() {
        // Clearing first keeps repeated calls from stacking more than three cards.
        removeAllViews();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        for (int i = 0; i < CARD_COUNT; i++) {
            View card = new View(getContext());
            card.setBackgroundColor(Color.argb(230, 255, 255, 255));
            card.setAlpha(0f);
            // Starts 200 px to the left of the card's resting position and animates back to 0.
            card.setTranslationX(-200f);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            // The gap above each card is a fifth of its height, which is 8 dp for 40 dp cards.
            params.topMargin = height / 5;
            addView(card, params);
            // Only the last card reports. Its 300 ms delay plus 300 ms duration makes it end at
            // 600 ms, after the other two.
            boolean last = i == CARD_COUNT - 1;
            // withEndAction runs only when the animation ends normally, so a cancelled slide-in
            // never reaches the listener. The listener field is read at that moment, so one set
            // after startGroup is still used.
            card.animate().alpha(1f).translationX(0).setStartDelay(i * 150L).setDuration(300).withEndAction(() -> {
                if (last && finishListener != null) {
                    finishListener.onAnimationFinish();
                }
            }).start();
        }
    }

    /**
     * The header is not added as a child. Its animation reports to the header's own listener, not
     * to this group's listener.
     */
    public void addHeader(AnimatedNotificationHeader header) {
        header.play();
    }

    /** Folds the cards away. */
    public void onAnimationFinish() {
        for (int i = 0; i < getChildCount(); i++) {
            // scaleY to 0 collapses each card around its vertical centre, 80 ms apart; the cards
            // remain children of the group.
            getChildAt(i).animate().alpha(0f).scaleY(0f).setStartDelay(i * 80L).setDuration(250).start();
        }
    }
}
