/*
 * Exposes a drawable's alpha as an animatable Property through the shared ALPHA instance. From
 * KitKat on the value is read straight from the drawable; before that Drawable has no getAlpha, so
 * each alpha set through this property is remembered in a weak map and read back from it.
 */
package com.priledor.style.picscollage;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Property;

import java.util.WeakHashMap;

public class DrawableAlphaProperty extends Property<Drawable, Integer> {
    public static final Property<Drawable, Integer> ALPHA = new DrawableAlphaProperty();

    /**
     * Weak keys let drawables be garbage-collected while still listed; entries are only added
     * below KitKat.
     */
    private final WeakHashMap<Drawable, Integer> alphaMap = new WeakHashMap<>();

    private DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
    }

    @Override
    public Integer get(Drawable drawable) {
        return getAlpha(drawable);
    }

    public Integer getAlpha(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return drawable.getAlpha();
        } else {
            if (alphaMap.containsKey(drawable)) {
                return alphaMap.get(drawable);
            } else {
                // A drawable never set through this property reads as fully opaque.
                return 0xFF;
            }
        }
    }

    @Override
    public void set(Drawable drawable, Integer alpha) {
        setAlpha(drawable, alpha);
    }

    public void setAlpha(Drawable drawable, Integer alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alphaMap.put(drawable, alpha);
        }
        // The drawable is always updated; the map only records the value for later reads.
        drawable.setAlpha(alpha);
    }
}
