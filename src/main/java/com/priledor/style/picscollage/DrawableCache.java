package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Loads drawables by resource id once and hands out a new drawable of the cached constant state
 * each time, so callers may change their own copy.
 */
public final class DrawableCache {

    private static final DrawableCache INSTANCE = new DrawableCache();

    private final SparseArray<Drawable.ConstantState> states = new SparseArray<>();

    private DrawableCache() {
    }

    public static DrawableCache getInstance() {
        return INSTANCE;
    }

    public synchronized Drawable getDrawable(Context context, int resId) {
        Drawable.ConstantState state = states.get(resId);
        if (state != null) {
            return state.newDrawable(context.getResources()).mutate();
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null && drawable.getConstantState() != null) {
            states.put(resId, drawable.getConstantState());
        }
        return drawable != null ? drawable.mutate() : null;
    }

    public Drawable get(Context context, int resId) {
        return getDrawable(context, resId);
    }
}
