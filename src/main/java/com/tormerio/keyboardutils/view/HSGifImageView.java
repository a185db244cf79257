package com.tormerio.keyboardutils.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view for animated images: play() starts the animation of the drawable it shows (an
 * animation list, an animated vector or a GIF drawable); a still image just shows.
 */
public class HSGifImageView extends AppCompatImageView {

    public HSGifImageView(Context context) {
        super(context);
    }

    public HSGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HSGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void play() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
