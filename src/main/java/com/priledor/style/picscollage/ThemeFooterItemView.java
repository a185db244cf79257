/*
 * Footer row that logs a "Theme_Page_Bottom" event each time it is bound. A tap posts
 * "theme_tab_change" carrying theme_tab 2 for whichever observer handles tab switches.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.LayoutInflater;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;

public class ThemeFooterItemView extends BaseItemView {

    public ThemeFooterItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.xo, this);
        setBackground(getResources().getDrawable(R.drawable.mj));

        setOnClickListener(view -> {
            EventData data = new EventData();
            data.putInt("theme_tab", 2);
            EventBus.post("theme_tab_change", data);
        });
    }

    @Override
    public void getIndex() {
        // Runs on every bind, so a recycled footer that is rebound logs again.
        Analytics.logEvent("Theme_Page_Bottom", new String[]{"type", "Hot"});
    }
}
