/*
 * Closing row of the theme store list: a centered end-of-store text with 16 dp padding on every
 * side, which logs a bottom-reached event each time getIndex runs.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;

/** The end of the theme store: a closing line. */
public class ThemeStoreFooterView extends BaseItemView {

    public ThemeStoreFooterView(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.theme_store_end);
        int padding = DisplayUtils.dpToPx(16);
        text.setPadding(padding, padding, padding, padding);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void getIndex() {
        // Logged on each getIndex call rather than once per page, so repeated calls are counted
        // again.
        Analytics.logEvent("Theme_Page_Bottom", "type", "Store");
    }
}
