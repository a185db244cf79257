package com.belbera.zodiac.launcher.notificationcleaner.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Header card of the notification-cleaner intro ("notifications organized"); it drops into place
 * when a group takes it and then reports the end of its animation.
 */
public class AnimatedNotificationHeader extends TextView {

    public interface OnHeaderAnimationFinishListener {
        void onAnimationFinish();

        void onAnimationCancel();
    }

    private OnHeaderAnimationFinishListener finishListener;

    public AnimatedNotificationHeader(Context context) {
        this(context, null);
    }

    public AnimatedNotificationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.WHITE);
        if (getText().length() == 0) {
            setText("Notifications cleaned");
        }
    }

    public void setOnHeaderAnimationFinishListener(OnHeaderAnimationFinishListener listener) {
        finishListener = listener;
    }

    /** Drops the header in from above. */
    void play() {
        setAlpha(0f);
        setTranslationY(-getHeight() - 40);
        animate().alpha(1f).translationY(0).setDuration(400).withEndAction(() -> {
            if (finishListener != null) {
                finishListener.onAnimationFinish();
            }
        }).start();
    }
}
