package com.priledor.style.picscollage;

import android.content.ComponentName;

/** An app widget placed on the desktop: its widget id and the provider that draws it. */
public class WidgetInfo extends AppEntry {

    public int appWidgetId = -1;
    public ComponentName providerName;

    public WidgetInfo() {
        itemType = ITEM_TYPE_APPWIDGET;
    }

    @Override
    public String toString() {
        return "WidgetInfo(id=" + id + " appWidgetId=" + appWidgetId + " provider=" + providerName + ")";
    }
}
