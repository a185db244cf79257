/*
 * Moves a point along a fixed parsed path over a set duration and reports each position, scaled to
 * screen size, to a listener. prepare builds the path, measures its length and sets up a 0-to-1
 * ValueAnimator split into repeatCount equal cycles. Each frame turns the cycle fraction into
 * overall progress, looks up the point at that distance along the path and passes it on. start
 * runs prepare on first use, so setDuration3 and setScale belong before start.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.text.ParseException;

public class PathAnimator {

    private static int REFERENCE_WIDTH = 360;
    private static int REFERENCE_HEIGHT = 640;
    private ValueAnimator animator;
    private int completedRepeats;

    private float pathLength;
    private int repeatCount = 1;
    private int duration = 150;
    Path path;
    PathMeasure pathMeasure;
    float[] position = new float[2];
    float[] tangent = new float[2];
    private float progress;
    private PositionListener positionListener;
    private float scaleX = 1;
    private float scaleY = 1;

    public void prepare() throws ParseException {
        path = new PathParser().parse(
                "M41,464.539062 C67.6985242,391.343454 173.881006,249.836262 328.578125,194.523438");
        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();
        // Each cycle lasts duration / repeatCount ms, using integer division; with the defaults
        // 150 and 1 that is one 150 ms run, and setRepeatCount gets 0 extra repeats.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(duration / repeatCount);
        animator.setRepeatCount(repeatCount - 1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newProgress;
                float onceProgress = (float) animation.getAnimatedValue();
                // 直接使用onceProgress/这里的时间不准，要加上重复次数*每次的时间
                newProgress = onceProgress / repeatCount + (float) (completedRepeats) / repeatCount;
                applyProgress(newProgress);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Counts finished cycles so the update listener can offset progress by them.
                completedRepeats++;
            }
        });
    }

    /**
     * Only takes effect if set before prepare, which reads duration when it builds the animator.
     */
    public void setDuration3(int duration3) {
        this.duration = duration3;
    }

    /**
     * 动画基于360 * 640实现 实际屏幕尺寸不一致导致位置偏移，需进行映射
     */
    public void setScale(float scaleX, float scaleY) {
        // Stores a factor that maps the 360 by 640 reference space to the given size:
        // setScale(1080, 1920) gives 3 on both axes, so a path point at x 41 is reported at 123.
        this.scaleX = scaleX / REFERENCE_WIDTH;
        this.scaleY = scaleY / REFERENCE_HEIGHT;
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public interface PositionListener {
        void onPosition(float x, float y);
    }

    public void start() {
        if (path == null) {
            try {
                prepare();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        animator.start();
    }

    /**
     * Does nothing before prepare has created the animator.
     */
    public void addListener(Animator.AnimatorListener listener) {
        if (animator != null) {
            animator.addListener(listener);
        }
    }

    private void applyProgress(float progress) {
        this.progress = progress;
        // progress runs from 0 to 1, so distance runs from the path start to its full measured
        // length.
        float distance = pathLength * progress;
        pathMeasure.getPosTan(distance, position, tangent);
        if (positionListener != null) {
            positionListener.onPosition(position[0] * scaleX, position[1] * scaleY);
        }
    }

    public void cancel() {
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

}
