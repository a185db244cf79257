package com.belbera.zodiac.launcher.customize.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinning progress circle that turns into a success tick: playSuccessAnimation hides the
 * spinner and draws the tick in its place.
 */
public class ProgressFrameLayout extends FrameLayout {

    private final ProgressBar progressBar;
    private final SuccessTickView successTickView;

    public ProgressFrameLayout(Context context) {
        this(context, null);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        successTickView = new SuccessTickView(context);
        successTickView.setVisibility(View.INVISIBLE);
        addView(successTickView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public SuccessTickView getSuccessTickView() {
        return successTickView;
    }

    /** The spinner gives way to the tick; onEnd (may be null) runs once the tick is drawn. */
    public void playSuccessAnimation(Runnable onEnd) {
        progressBar.setVisibility(View.GONE);
        successTickView.setVisibility(View.VISIBLE);
        successTickView.play(onEnd);
    }
}
