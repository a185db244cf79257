/*
 * Shows a processing overlay: it inflates a layout, plays an animated image in it, and cycles a
 * text view through zero to three dots while the view is attached to a window. The dot animator is
 * built and started on each attach and ended on detach, so it only runs while the overlay is on
 * screen.
 */
package com.lantavel.colorcam.engine.edit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.keyboardutils.view.HSGifImageView;
import com.priledor.style.picscollage.R;

public class EditProcessingLayout extends RelativeLayout {

    /**
     * Length in milliseconds of one 0-to-4 cycle; the animator repeats it without end.
     */
    private final int duration = 1300;
    ValueAnimator animator;

    public EditProcessingLayout(Context context) {
        this(context, null);
    }

    public EditProcessingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditProcessingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.refactor_edit_block_progress, this);
        HSGifImageView gifImageView = (HSGifImageView) findViewById(R.id.processing_gifview);
        gifImageView.setImageResource(R.drawable.edit_face_detecting);
        gifImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gifImageView.play();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final TextView textView = (TextView) findViewById(R.id.period_textview);

        animator = ValueAnimator.ofInt(0, 1, 2, 3, 4);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(valueAnimator -> {
            // Maps the animator's current int from 0 to 3 onto that many dots; 4 has no case, so
            // the previous text stays in place.
            switch ((Integer) animator.getAnimatedValue()) {
                case 0:
                    textView.setText("");
                    break;

                case 1:
                    textView.setText(".");
                    break;

                case 2:
                    textView.setText("..");
                    break;

                case 3:
                    textView.setText("...");
                    break;
            }
        });
        animator.setDuration(duration).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Ending the animator stops the infinite repeat, so the text is no longer updated after
        // the view leaves the window.
        animator.removeAllListeners();
        animator.end();

    }
}
