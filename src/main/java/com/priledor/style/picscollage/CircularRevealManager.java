/*
 * Clips a view's drawing to a circle so that a reveal can be animated by changing the circle's
 * radius. The manager maps each view to a RevealInfo. A caller passes the canvas and view to
 * applyReveal, and the clip is applied only when a matching, enabled RevealInfo exists for that
 * view. RevealProperty exposes the radius as an animatable Float property, and each set
 * invalidates the target so the next draw uses the new radius.
 */
package com.priledor.style.picscollage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.Property;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CircularRevealManager {

    public boolean applyReveal(Canvas canvas, View target) {
        return applyRevealAt(canvas, target, null, null);
    }

    /**
     * Explicit coordinates are used only when both are non-null; otherwise the stored center is
     * used. Returns false when the view has no registered state, and the canvas is then left
     * unclipped.
     */
    public boolean applyRevealAt(Canvas canvas, View target, Float atX, Float atY) {
        RevealInfo revealState = revealStates.get(target);
        boolean success;
        if (atX != null && atY != null) {
            success = revealState != null && revealState.applyRevealAt(canvas, target, atX, atY);
        } else {
            success = revealState != null && revealState.applyReveal(canvas, target);
        }
        return success;
    }

    public static final RevealProperty revealProperty = new RevealProperty();
    private Map<View, RevealInfo> revealStates = new HashMap<>();

    /**
     * Setting the value through this property, for example from an animator, writes the radius and
     * invalidates the target so that the clip is redrawn.
     */
    static final class RevealProperty extends Property<RevealInfo, Float> {

        RevealProperty() {
            super(Float.class, "supportCircularReveal");
        }

        public void setRadius(RevealInfo object, Float value) {
            object.setRadius(value);
            object.getTarget().invalidate();
        }

        public Float getRadius(RevealInfo object) {
            return object.getRadius();
        }

        @Override
        public Float get(RevealInfo object) {
            return getRadius(object);
        }

        @Override
        public void set(RevealInfo object, Float value) {
            setRadius(object, value);
        }
    }

    public static final class RevealInfo {
        View target;
        int centerX;
        int centerY;
        float radius;
        /**
         * Region operation handed to Canvas.clipPath, which decides whether drawing is kept inside
         * or outside the circle.
         */
        Region.Op clipOp;
        Path clipPath;
        boolean enabled;

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float getRadius() {
            return radius;
        }

        public View getTarget() {
            return target;
        }

        boolean applyReveal(Canvas canvas, View target) {
            return applyRevealAt(canvas, target, null, null);
        }

        boolean applyRevealAt(Canvas canvas, View target, Float atX, Float atY) {
            // The target check keeps one view's state from being applied to another view. Disabled
            // state leaves the canvas untouched and returns false.
            if (target == this.target && enabled) {
                // The path object is reused, so it is reset first to hold only the current circle
                // and not circles from earlier draws.
                clipPath.reset();
                if (atX != null && atY != null) {
                    clipPath.addCircle(atX, atY, radius, Path.Direction.CW);
                } else {
                    // The stored center is offset by the view's position. A view at x=100, y=50
                    // with centerX=20, centerY=30 and radius 40 clips to a circle centered at
                    // (120, 80) with radius 40.
                    clipPath.addCircle(target.getX() + centerX, target.getY() + centerY, radius, Path.Direction.CW);
                }
                canvas.clipPath(clipPath, clipOp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and later the view's outline, which drives shadows and outline
                    // clipping, is rebuilt so it is recomputed alongside the changing clip.
                    target.invalidateOutline();
                }
                return true;
            }
            return false;
        }

        private static final Paint debugPaint;

        static {
            debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            debugPaint.setColor(Color.GREEN);
            debugPaint.setStyle(Paint.Style.FILL);
            debugPaint.setStrokeWidth(2f);
            debugPaint.setAntiAlias(true);
            debugPaint.setDither(true);
        }
    }

}
