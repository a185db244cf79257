package com.priledor.style.picscollage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.design.resources.TextAppearance;
import android.support.v7.content.res.AppCompatResources;

/**
 * Helpers for reading resource-backed values from a {@link TypedArray}.
 */
public class TypedArrayUtils {

    /**
     * Returns the color state list for the attribute, preferring the referenced
     * resource over the raw attribute value.
     */
    public static ColorStateList getColorStateList(Context ctx,
                                                   TypedArray styledAttributes,
                                                   int index) {

        if (styledAttributes.hasValue(index)) {
            final int resourceId = styledAttributes.getResourceId(index, 0);
            // A resource id of 0 means the attribute holds a literal value rather than a
            // reference. Both that case and a null from the resolver fall back to the TypedArray's
            // own conversion.
            if (resourceId != 0) {
                final ColorStateList value = AppCompatResources.getColorStateList(ctx, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return styledAttributes.getColorStateList(index);
    }

    /**
     * Returns the drawable for the attribute, preferring the referenced
     * resource over the raw attribute value.
     */
    public static Drawable getDrawable(Context ctx,
                                       TypedArray styledAttributes,
                                       int index) {

        if (styledAttributes.hasValue(index)) {
            final int resourceId = styledAttributes.getResourceId(index, 0);
            // The same fallback applies here: a literal value, or a null from the resolver, is
            // read directly from the TypedArray.
            if (resourceId != 0) {
                final Drawable value = AppCompatResources.getDrawable(ctx, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return styledAttributes.getDrawable(index);
    }


    /**
     * Returns null when the attribute is absent or is not a resource reference, so callers must
     * handle null.
     */
    public static TextAppearance createTintedResource(
            Context ctx,
            TypedArray styledAttributes,
            int index) {

        if (styledAttributes.hasValue(index)) {
            final int resourceId = styledAttributes.getResourceId(index, 0);
            if (resourceId != 0) {
                return new TextAppearance(ctx, resourceId);
            }
        }
        return null;
    }

    /**
     * Returns {@code index} if the attribute has a value, otherwise {@code defaultId}.
     */
    static int getIndexOrDefault(TypedArray styledAttributes, int index, int defaultId) {

        // For example, index 5 with no value and defaultId 2 returns 2. The returned index is not
        // checked for a value.
        return !styledAttributes.hasValue(index) ? defaultId : index;
    }

}
