/*
 * Casts findViewById results to the view type the caller assigns them to. A missing id gives null,
 * and a wrong type fails with ClassCastException at the caller's assignment.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.view.View;

/**
 * Typed findViewById for views and activities.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
