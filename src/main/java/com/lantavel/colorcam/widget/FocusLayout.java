/*
 * Shows a camera focus marker in the centre of the layout and, on request, a vertical exposure
 * seek bar beside it. The bar is driven by vertical drags on the preview rather than by touching
 * the bar itself. The caller records where a drag starts with setDownPoint, then passes events to
 * onTouch: moves turn the vertical distance into progress relative to the last saved value, and
 * lifting the finger saves the new value. Each progress change is reported to the
 * ProgressListener, and the bar's track is tinted transparent except while a drag is under way.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.ScreenUtils2;
import com.priledor.style.picscollage.TouchGestureUtils;

public class FocusLayout extends RelativeLayout {
    private ImageView focusImage;
    private VerticalSeekBar seekBar;
    private Context context;

    /**
     * Y of the touch that started the current drag, set by setDownPoint.
     */
    private float downY;
    /**
     * Progress that a drag starts from; showSeekBar resets it to 50, and each finger lift with
     * positive progress updates it.
     */
    private int savedProgress;

    private ProgressListener progressListener;

    /**
     * Side of the focus marker the bar goes on; it is read only when showSeekBar builds the bar,
     * so set it before that call.
     */
    private boolean barLeft = true;

    public FocusLayout(Context context) {
        this(context, null);
    }

    public FocusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        focusImage = new ImageView(context);
        focusImage.setImageResource(AppResources2.DrawableRes.camera_focus);
        // A generated id is needed so the seek bar can be placed LEFT_OF or RIGHT_OF this view.
        focusImage.setId(View.generateViewId());
        int size = getResources().getDimensionPixelSize(AppResources2.DimenRes.camera_focus_size);


        RelativeLayout.LayoutParams params = new LayoutParams(size, size);
        // -1 is RelativeLayout's value for switching a verb rule on.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        focusImage.setLayoutParams(params);
        addView(focusImage);
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setBarPos(boolean left) {
        barLeft = left;
    }

    /**
     * Returns -1 when no bar is shown.
     */
    public int getProgress() {
        return seekBar == null ? -1 : seekBar.getProgress();
    }

    /**
     * Replaces any existing bar with a new 0–100 bar whose thumb is the exposure bitmap scaled to
     * a 23 dp square.
     */
    public void showSeekBar() {
        savedProgress = 50;
        removeSeekBar();
        seekBar = new VerticalSeekBar(context);
        seekBar.setMax(100);

        Bitmap bp = ((BitmapDrawable) getResources().getDrawable(AppResources2.DrawableRes.seekbar_expo_thumb)).getBitmap();
        int thumbSize = ScreenUtils2.dpToPx(23);
        BitmapDrawable newThumb = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bp, thumbSize, thumbSize, true));
        Drawable thumb = newThumb;

        seekBar.setThumb(thumb);
        Drawable line = getResources().getDrawable(AppResources2.DrawableRes.seekbar_expo_progress);
        seekBar.setProgressDrawable(line);

        tintSeekBar();


        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int shortMargin = ScreenUtils2.dpToPx(8);
        params.setMargins(shortMargin, 0, shortMargin, 0);
        if (barLeft) {
            params.addRule(RelativeLayout.LEFT_OF, focusImage.getId());
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, focusImage.getId());
        }
        seekBar.setLayoutParams(params);
        // Disabled so the bar does not take touches itself; its progress changes only through
        // onTouch or setProgress.
        seekBar.setEnabled(false);
        // Set before the listener is attached, so the starting value of 50 is not reported to
        // progressListener.
        setProgress(50);
        addView(seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (progressListener != null) {
                    progressListener.onProgress(progress);
                }
            }
        });
    }

    public void removeSeekBar() {
        if (seekBar != null) {
            seekBar.setVisibility(View.INVISIBLE);
            removeView(seekBar);
            seekBar = null;
        }
    }

    public void clearSeekBarTint() {
        if (seekBar != null) {
            seekBar.getProgressDrawable()
                    .clearColorFilter();
        }
    }

    /**
     * Tinting the track with a transparent colour in SRC_IN mode hides it while the thumb stays
     * visible.
     */
    public void tintSeekBar() {
        if (seekBar != null) {
            final int seekColor = getResources().getColor(AppResources2.ColorRes.transparent);
            seekBar.getProgressDrawable()
                    .setColorFilter(seekColor, PorterDuff.Mode.SRC_IN);
        }
    }


    public void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    public void setDownPoint(MotionEvent event) {
        downY = event.getY();
    }

    /**
     * Only moves and finger lifts are handled; every other action is ignored.
     */
    public void onTouch(MotionEvent event) {
        float currentY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                currentY = TouchGestureUtils.getVerticalDistance(downY, event);
                int newProgress = progressFromY(currentY);
                clearSeekBarTint();
                setProgress(newProgress);
                break;
            case MotionEvent.ACTION_UP:
                // A lift at 0 is not saved, so the next drag starts again from the previously
                // saved value.
                if (getProgress() > 0) {
                    savedProgress = getProgress();
                }
                tintSeekBar();

                break;
        }
    }

    /**
     * Each 20 px of vertical distance is one step, with integer division truncating toward zero,
     * and the result is clamped to 0–100. From 50, y = -100 gives 55 and y = 130 gives 50 - 6 =
     * 44.
     */
    private int progressFromY(float y) {
        int progress = savedProgress + (0 - (int) y) / 20;
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }


    public interface ProgressListener {
        void onProgress(int progress);
    }
}
