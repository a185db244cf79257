/*
 * Builds a PropertyValuesHolder that moves a PointF property along a Path.
 */
package com.priledor.style.picscollage;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.Property;

public class PropertyValuesHolders {

    public static PropertyValuesHolder createPathValuesHolder(Property<?, PointF> property, Path path) {
        // On Lollipop and later the platform's ofObject follows the path directly; on older
        // versions a float from 0 to 1 drives a PathProperty that wraps the property and the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PropertyValuesHolder.ofObject(property, null, path);
        } else {
            return PropertyValuesHolder.ofFloat(new PathProperty(property, path), 0f, 1f);
        }
    }
}
