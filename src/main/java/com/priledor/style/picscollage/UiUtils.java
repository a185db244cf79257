package com.priledor.style.picscollage;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Small helpers for the customize pages' tabs. */
public final class UiUtils {

    private UiUtils() {
    }

    /** Sets the typeface and text size (sp) of every tab title of the tab layout. */
    public static void setTabFont(TabLayout tabs, Typeface typeface, float sizeSp) {
        if (tabs.getChildCount() == 0) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            if (tab instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) tab;
                for (int j = 0; j < group.getChildCount(); j++) {
                    if (group.getChildAt(j) instanceof TextView) {
                        TextView title = (TextView) group.getChildAt(j);
                        title.setTypeface(typeface);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
                    }
                }
            }
        }
    }

    /** The page index shown for a logical index: mirrored in right-to-left layouts. */
    public static int computeIndex(boolean rtl, int count, int index) {
        return rtl ? count - 1 - index : index;
    }
}
