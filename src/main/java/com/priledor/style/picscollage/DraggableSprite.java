/*
 * Moves one sprite along independent constant-acceleration paths for X, Y and a third channel that
 * feeds scale. Each path can switch to a fixed bound velocity after a computed time, and the user
 * can drag and fling the sprite. Callers set the start values, call computeBounds with the clip
 * rectangle to derive the bound times and duration, then call update every frame and draw for as
 * long as update returns true. A touch down inside the sprite starts a drag, and the touch up
 * restarts the motion from the release point at the fling velocity.
 */
package com.priledor.style.picscollage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.Interpolator;

public abstract class DraggableSprite {
    private final Matrix matrix = new Matrix();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Reused out-parameter for computePosition, so update allocates nothing per frame: index 0
     * receives the position and index 1 the velocity.
     */
    private final float[] tmp = new float[2];

    /**
     * Timeline origin, in the same units as the time passed to update; -1 is a sentinel that
     * update replaces with the next time it receives.
     */
    private long startTime;
    private float startX;
    private float startY;

    private float startVelocityX;
    private float startVelocityY;

    private float accelerationX;
    private float accelerationY;

    /**
     * Null means the axis never switches to a fixed velocity; otherwise timeToBound turns it into
     * the time of the switch.
     */
    private Float boundVelocityX;
    private Float boundVelocityY;

    /**
     * Time after startTime at which the axis switches to its bound velocity, or null for never;
     * set by computeBounds.
     */
    private Long boundTimeX;
    private Long boundTimeY;

    protected float scaleVelocity;
    private float baseScale;
    private float alphaVelocity;
    private float accelerationAlpha;
    private Float boundVelocityAlpha;
    private Long boundTimeAlpha;

    /**
     * A negative value means no time limit; otherwise it is the upper cap on duration in
     * computeBounds.
     */
    private long timeout;

    /**
     * Float so that progress and the interpolator input can be computed as t / duration.
     */
    private float duration;
    private float progress;

    private Interpolator interpolator;

    private float positionX;
    private float positionY;

    /**
     * Velocity from the latest frame, or the fling velocity while dragging, exposed for subclasses
     * to use when drawing.
     */
    protected float renderVelocityX;
    protected float renderVelocityY;
    private float scale;

    private int alpha;

    private boolean dragging;

    /**
     * Latest finger position; while dragging, the sprite is drawn at this point plus the grab
     * offset.
     */
    private float downX;
    private float downY;

    private float offsetX;
    private float offsetY;

    /**
     * Applied on every draw; its edges, pushed out by the sprite size on the left and top, are
     * also the exit edges used for duration.
     */
    private Rect clipRect;

    private float flingVelocityX;
    private float flingVelocityY;
    private VelocityTracker velocityTracker;

    private boolean visible;
    private boolean finished;

    protected abstract void drawContent(Canvas canvas, Matrix matrix, Paint paint,
                                        float x, float y, float scale, float progress);

    public abstract int getWidth();
    public abstract int getHeight();

    /**
     * Must run after the start values are set and before update, because update reads the bound
     * times and the duration stored here.
     */
    public void computeBounds(Rect clipRect) {
        this.clipRect = clipRect;
        boundTimeX = timeToBound(boundVelocityX, startVelocityX, accelerationX);
        boundTimeY = timeToBound(boundVelocityY, startVelocityY, accelerationY);
        boundTimeAlpha = timeToBound(boundVelocityAlpha, alphaVelocity, accelerationAlpha);

        // Uses the bound times computed above.
        duration = timeout >= 0 ? timeout : Long.MAX_VALUE;
        // The left and top edges are pushed out by the sprite size so that the sprite only counts
        // as gone once it is fully outside; for example, clip left 0 with width 40 puts the edge
        // at -40.
        duration = Math.min(timeToEdge(startX, startVelocityX, accelerationX, boundTimeX,
                boundVelocityX, clipRect.left - getWidth(), clipRect.right), duration);
        duration = Math.min(timeToEdge(startY, startVelocityY, accelerationY, boundTimeY,
                boundVelocityY, clipRect.top - getHeight(), clipRect.bottom), duration);

        // Pushes the current alpha into the paint so the next draw starts from it.
        applyAlpha(paint);
    }

    /**
     * Inclusive hit test against the unscaled width and height at the current position.
     */
    private boolean containsPoint(float x, float y) {
        return positionX <= x && x <= positionX + getWidth() &&
                positionY <= y && y <= positionY + getHeight();
    }

    /**
     * Starts a drag and returns true only when the point hits the sprite; onTouchMove and
     * onTouchUp use the VelocityTracker obtained here, so they must follow a true return.
     */
    public boolean onTouchDown(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        if (containsPoint(touchX, touchY)) {
            dragging = true;
            downX = touchX;
            downY = touchY;

            // Keeps the grab point fixed on the sprite: a sprite at (100, 100) touched at (110,
            // 120) gets offset (-10, -20), so a finger at (200, 200) draws it at (190, 180).
            offsetX = positionX - downX;
            offsetY = positionY - downY;

            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);

            return true;
        }

        return false;
    }

    public void onTouchMove(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();

        velocityTracker.addMovement(event);
        // Units of 1 give pixels per millisecond, so the times passed to update must be in
        // milliseconds for a fling to keep its speed.
        velocityTracker.computeCurrentVelocity(1);

        flingVelocityX = velocityTracker.getXVelocity();
        flingVelocityY = velocityTracker.getYVelocity();
    }

    public void onTouchUp(MotionEvent event) {
        velocityTracker.addMovement(event);
        velocityTracker.computeCurrentVelocity(1);

        // -1 makes the next update restart the timeline from its time.
        startTime = -1;

        // Motion resumes from the point where the sprite was last drawn (finger plus offset),
        // using the release velocity; accelerations and bound velocities keep their values.
        startX = event.getX() + offsetX;
        startY = event.getY() + offsetY;

        startVelocityX = velocityTracker.getXVelocity();
        startVelocityY = velocityTracker.getYVelocity();

        // Continue from the current scale.
        baseScale = scale;

        // A recycled tracker must not be used again, so the field is cleared as well.
        velocityTracker.recycle();
        velocityTracker = null;

        // Recomputes the bound times and duration from the new start values and the stored clip.
        computeBounds(clipRect);
        dragging = false;
    }

    /**
     * Time at which a velocity that starts at startVelocity and changes by acceleration reaches
     * boundVelocity, clamped to 0 if that is already past; for example, bound 2, start 0 and
     * acceleration 0.5 give 4. With no acceleration the result is 0 (switch at once) when the
     * bound is below the start and null otherwise; a null bound always gives null.
     */
    protected static Long timeToBound(Float boundVelocity, float startVelocity, float acceleration) {
        Long boundTime = null;

        if (boundVelocity != null) {
            if (acceleration != 0) {
                boundTime = (long) ((boundVelocity - startVelocity) / acceleration);
                boundTime = boundTime <= 0 ? 0L : boundTime;
            } else {
                if (boundVelocity < startVelocity) {
                    boundTime = 0L;
                }
            }
        }

        return boundTime;
    }

    /**
     * Time until the position reaches an edge; when acceleration is nonzero its sign picks the
     * edge, unless a bound time applies, in which case the bound velocity's sign picks it.
     * Long.MAX_VALUE when the edge is never reached.
     */
    protected static long timeToEdge(float startPosition, float velocity, float acceleration,
                                     Long boundTime, Float boundVelocity, int leftEdge, int rightEdge) {
        long edgeTime;

        if (acceleration != 0) {
            int edge = acceleration > 0 ? rightEdge : leftEdge;

            if (boundTime == null || boundTime < 0) {
                // t_e = (-v + sqrt(v^2 - 2as + 2as_e)) / a
                // sqrt(v^2 - 2as + 2as_e) ^ 2 must be >= 0
                double velocitySquaredMinus2axPlus2ay =
                        -2 * acceleration * startPosition + (2 * acceleration * edge) + (velocity * velocity);
                // A negative discriminant gives NaN, which fails both time > 0 tests and so yields
                // Long.MAX_VALUE.
                double sqrt = Math.sqrt(velocitySquaredMinus2axPlus2ay);
                // The root that comes first in time wins: start 0, velocity 0, acceleration 2 and
                // edge 100 give sqrt 20 and a first root of -10, which is rejected, then a second
                // root of 10.
                double time = ((-sqrt) - velocity) / acceleration;
                if (time > 0) {
                    edgeTime = (long) time;
                } else {
                    time = (sqrt - velocity) / acceleration;
                    edgeTime = time > 0 ? (long) time : Long.MAX_VALUE;
                }
            } else {
                edge = boundVelocity > 0 ? rightEdge : leftEdge;
                // The position at the bound time is s + v·tb + a·tb²/2, and after that the sprite
                // moves at the bound velocity; solving for the edge gives the time from the start,
                // for example s 0, v 0, a 1, tb 2, bound 2 and edge 10 give (10 - 0 - 0 - 2 + 4) /
                // 2 = 6.
                double time = (edge - startPosition - (boundTime * velocity)
                        - ((0.5 * acceleration * boundTime * boundTime))
                        + (boundVelocity * boundTime)) / boundVelocity;
                edgeTime = time > 0 ? (long) time : Long.MAX_VALUE;
            }
        } else {
            // When the bound time comes from timeToBound with zero acceleration it can only be 0,
            // so the bound velocity covers the whole path.
            if (boundTime != null) {
                velocity = boundVelocity;
            }
            int edge = velocity > 0 ? rightEdge : leftEdge;
            if (velocity != 0) {
                // For example, start 50, velocity -0.5 and left edge -20 give (-20 - 50) / -0.5 =
                // 140; a result of 0 or less means the edge lies behind the motion.
                double time = (edge - startPosition) / velocity;
                edgeTime = time > 0 ? (long) time : Long.MAX_VALUE;
            } else {
                edgeTime = Long.MAX_VALUE;
            }
        }

        return edgeTime;
    }

    /**
     * Restores fully opaque alpha, hidden and unfinished state and clears all bounds; with timeout
     * back at 0, a later computeBounds gives duration 0 unless setTimeout is called first.
     */
    public void reset() {
        startTime = 0;
        startX = startY = 0;
        startVelocityX = startVelocityY = 0;
        accelerationX = accelerationY = 0;
        boundVelocityX = null;
        boundVelocityY = null;
        boundTimeX = null;
        boundTimeY = null;
        baseScale = 0;
        alphaVelocity = 0;
        accelerationAlpha = 0;
        boundVelocityAlpha = null;
        boundTimeAlpha = null;
        timeout = 0;
        duration = 0;
        progress = 0;
        interpolator = null;
        positionY = positionX = 0;
        renderVelocityY = renderVelocityX = 0;
        scale = 0;
        alpha = 255;
        visible = false;
        finished = false;
    }

    protected void applyAlpha(Paint paint) {
        paint.setAlpha(alpha);
    }

    /**
     * Advances the sprite to the given time and returns false once it has finished; a start time
     * still in the future keeps the sprite hidden without finishing it.
     */
    public boolean update(long time) {
        if (startTime == -1) {
            startTime = time;
        }
        long t = time - startTime;
        visible = t >= 0;
        if (visible && !finished) {
            computePosition(tmp, t, startX, startVelocityX, accelerationX, boundTimeX, boundVelocityX);
            positionX = tmp[0];
            renderVelocityX = tmp[1];

            computePosition(tmp, t, startY, startVelocityY, accelerationY, boundTimeY, boundVelocityY);
            positionY = tmp[0];
            renderVelocityY = tmp[1];

            computePosition(tmp, t, baseScale, alphaVelocity, accelerationAlpha, boundTimeAlpha,
                    boundVelocityAlpha);
            scale = tmp[0];
            scaleVelocity = tmp[1];

            if (interpolator != null) {
                // Maps the interpolator's output at the elapsed fraction onto 0 to 255; for
                // example, t 500 with duration 1000 feeds it 0.5.
                alpha = (int) (255 * interpolator.getInterpolation(t / duration));
            } else {
                alpha = 255;
            }

            // A sprite held under the finger never finishes, even after its duration has passed.
            finished = !dragging && t >= duration;
            // Capped at 1, so subclasses receive a fraction between 0 and 1.
            progress = Math.min(1, t / duration);
        }

        return !finished;
    }

    /**
     * Before the bound time the position is s + v·t + a·t²/2; from the bound time on it continues
     * linearly at the bound velocity from the point reached then, so s 0, v 0, a 1, bound time 2,
     * bound velocity 2 and t 5 give 2 + 2·3 = 8.
     */
    private void computePosition(float[] posVelocity, long t, float startPosition, float startVelocity,
                                 float acceleration, Long boundTime, Float boundVelocity) {
        posVelocity[1] = startVelocity + (t * acceleration);
        if (boundTime != null && t >= boundTime) {
            posVelocity[0] = startPosition +
                    (startVelocity * boundTime) +
                    (0.5f * acceleration * boundTime * boundTime) +
                    (boundVelocity * (t - boundTime));
        } else {
            posVelocity[0] = startPosition + (startVelocity * t) + (0.5f * acceleration * t * t);
        }
    }

    public void draw(Canvas canvas) {
        // While dragging, the sprite is drawn under the finger whatever its visible or finished
        // state, with the fling velocity as the render velocity.
        if (dragging) {
            renderVelocityX = flingVelocityX;
            renderVelocityY = flingVelocityY;

            drawAt(canvas, downX + offsetX, downY + offsetY, scale, progress);
        } else if (visible && !finished) {
            drawAt(canvas, positionX, positionY, scale, progress);
        }
    }

    private void drawAt(Canvas canvas, float positionX, float positionY, float scale, float progress) {
        // Save and restore stop the clip, and any canvas changes drawContent makes, from leaking
        // into later draws.
        canvas.save();
        canvas.clipRect(clipRect);

        // The shared matrix starts as the identity for each subclass draw.
        matrix.reset();
        paint.setAlpha(alpha);

        drawContent(canvas, matrix, paint, positionX, positionY, scale, progress);

        canvas.restore();
    }

    /**
     * Pass -1 to start the timeline at the next update.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public void setStartVelocityX(float startVelocityX) {
        this.startVelocityX = startVelocityX;
    }

    public void setStartVelocityY(float startVelocityY) {
        this.startVelocityY = startVelocityY;
    }

    public void setAccelerationX(float accelerationX) {
        this.accelerationX = accelerationX;
    }

    public void setAccelerationY(float accelerationY) {
        this.accelerationY = accelerationY;
    }

    public void setBoundVelocityX(Float boundVelocityX) {
        this.boundVelocityX = boundVelocityX;
    }

    public void setBoundVelocityY(Float boundVelocityY) {
        this.boundVelocityY = boundVelocityY;
    }

    public void setBaseScale(float baseScale) {
        this.baseScale = baseScale;
    }

    public void setAlphaVelocity(float alphaVelocity) {
        this.alphaVelocity = alphaVelocity;
    }

    public void setAccelerationAlpha(float accelerationAlpha) {
        this.accelerationAlpha = accelerationAlpha;
    }

    public void setBoundVelocityAlpha(Float boundVelocityAlpha) {
        this.boundVelocityAlpha = boundVelocityAlpha;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
