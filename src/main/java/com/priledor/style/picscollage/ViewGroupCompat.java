/*
 * Routes overlay creation and layout suppression to API-specific helpers, with API 18 (Jelly Bean
 * MR2) as the dividing level for both.
 */
package com.priledor.style.picscollage;

import android.os.Build;
import android.view.ViewGroup;

public class ViewGroupCompat {
    
    /**
     * API 18 is the split point: newer devices get ViewGroupOverlayApi18, older ones a ViewGroupWrapper.
     */
    public static ViewVisibilityListener create(ViewGroup parent) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? new ViewGroupOverlayApi18(parent) : ViewGroupWrapper.wrap(parent);
    }

    /**
     * Uses the same API 18 split as create and picks the API 18 or API 14 suppression helper.
     */
    public static void setSuppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            SuppressLayoutApi18.suppressLayout(viewGroup, suppress);
        } else {
            SuppressLayoutApi14.suppressLayout(viewGroup, suppress);
        }
    }
}
