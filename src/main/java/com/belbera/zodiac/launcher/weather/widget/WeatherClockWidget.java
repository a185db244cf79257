/*
 * Describes the weather clock widget to its host: its title string, preview image, launcher icon,
 * the layout to inflate, and a fixed size of 4 by 1 cells with the same 4 by 1 minimum.
 */
package com.belbera.zodiac.launcher.weather.widget;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.WidgetProvider;
import com.priledor.style.picscollage.AppContextHolder;

public class WeatherClockWidget implements WidgetProvider {
    @Override
    public String getTitle() {
        // Reads the title through the application-wide context holder, so no view or activity
        // context is needed.
        return AppContextHolder.getContext().getResources().getString(R.string.aod);
    }

    @Override
    public int getPreviewImageRes() {
        return R.drawable.as7;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.yj;
    }

    @Override
    public int getSpanX() {
        return 4;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getMinSpanX() {
        return 4;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }

    @Override
    public int getResizeMode() {
        return 0;
    }
}
