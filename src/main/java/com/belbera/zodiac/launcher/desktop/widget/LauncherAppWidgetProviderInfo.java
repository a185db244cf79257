package com.belbera.zodiac.launcher.desktop.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Parcel;

/**
 * An app widget the launcher can place, with the desktop cells it takes (spanX by spanY),
 * worked out from the widget's minimum size.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {

    /** Width of a desktop cell, in dp, that widget sizes are counted in. */
    private static final int CELL_SIZE_DP = 70;

    public int spanX;
    public int spanY;

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
    }

    /** The launcher's copy of info, with its spans. */
    public static LauncherAppWidgetProviderInfo fromProviderInfo(Context context, AppWidgetProviderInfo info) {
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        LauncherAppWidgetProviderInfo result = new LauncherAppWidgetProviderInfo(p);
        p.recycle();
        float density = context.getResources().getDisplayMetrics().density;
        int cell = Math.round(CELL_SIZE_DP * density);
        // A widget of n cells asks for about 70n - 30 dp.
        result.spanX = Math.max(1, (result.minWidth + Math.round(30 * density) + cell - 1) / cell);
        result.spanY = Math.max(1, (result.minHeight + Math.round(30 * density) + cell - 1) / cell);
        return result;
    }
}
