/*
 * View helpers: a findViewById whose result type is inferred from the caller, and margin setting
 * that swaps left and right in right-to-left layouts.
 */
package com.priledor.style.picscollage;

import android.view.View;
import android.view.ViewGroup;

public class RtlViewUtils {
    public static <T extends View> T findView(View parent, int resId) {
        return parent.findViewById(resId);
    }


    /**
     * support both LTR and RTL layout mode
     */
    public static void setMargins(View target, int left, int top, int right, int bottom) {
        if (target != null && target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
            // In the layout editor the RTL lookup is skipped and left-to-right is assumed. Under
            // RTL, setMargins(v, 8, 0, 16, 0) sets the left margin to 16 and the right margin to
            // 8.
            boolean isRtl = target.isInEditMode() ? false : OverlayPermission.isRightToLeft();
            layoutParams.setMargins(isRtl ? right : left, top, isRtl ? left : right, bottom);
            target.requestLayout();
        }
    }


}
