package com.priledor.style.picscollage;

import android.animation.TypeEvaluator;
import android.util.Property;

/**
 * A view that shows itself through a growing circle (circular reveal): it keeps the current
 * circle (centre and radius), redraws clipped to it, and hears when a reveal starts and ends.
 */
public interface RevealWidget {

    RevealInfo getRevealInfo();

    void setRevealInfo(RevealInfo info);

    void onRevealStart();

    void onRevealEnd();

    /** A reveal circle: centre (x, y) and radius in the widget's pixels. */
    final class RevealInfo {
        public final float x;
        public final float y;
        public final float radius;

        public RevealInfo(float x, float y, float radius) {
            this.x = x;
            this.y = y;
            this.radius = radius;
        }
    }

    /** The widget's reveal circle as an animatable property. */
    final class RevealProperty extends Property<RevealWidget, RevealInfo> {
        public static final RevealProperty REVEAL = new RevealProperty();

        private RevealProperty() {
            super(RevealInfo.class, "revealInfo");
        }

        @Override
        public RevealInfo get(RevealWidget widget) {
            return widget.getRevealInfo();
        }

        @Override
        public void set(RevealWidget widget, RevealInfo info) {
            widget.setRevealInfo(info);
        }
    }

    /** Moves the centre and radius linearly between two circles. */
    final class RevealEvaluator implements TypeEvaluator<RevealInfo> {
        public static final RevealEvaluator INSTANCE = new RevealEvaluator();

        private RevealEvaluator() {
        }

        @Override
        public RevealInfo evaluate(float fraction, RevealInfo start, RevealInfo end) {
            return new RevealInfo(start.x + (end.x - start.x) * fraction,
                    start.y + (end.y - start.y) * fraction,
                    start.radius + (end.radius - start.radius) * fraction);
        }
    }
}
