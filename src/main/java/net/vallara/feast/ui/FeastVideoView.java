/*
 * Letterboxes a video inside the space its parent offers: once setVideoSize gives a positive size,
 * onMeasure shrinks one side to keep the video's aspect ratio.
 */
package net.vallara.feast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video of a house ad, kept at the video's aspect ratio (setVideoSize) inside its space.
 */
public class FeastVideoView extends VideoView {
    private int videoWidth;
    private int videoHeight;

    public FeastVideoView(Context context) {
        super(context);
    }

    public FeastVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until both sizes are known, VideoView's own measuring applies.
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Cross-multiplied in long so the products cannot overflow int: a 1920x1080 video in
        // 1000x1000 compares 1920000 > 1080000, so height becomes 1000*1080/1920 = 562.
        if ((long) videoWidth * height > (long) width * videoHeight) {
            height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            width = (int) ((long) height * videoWidth / videoHeight);
        }
        setMeasuredDimension(width, height);
    }
}
