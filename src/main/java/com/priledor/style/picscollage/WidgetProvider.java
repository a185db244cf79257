package com.priledor.style.picscollage;

/** A widget the launcher draws itself (not an app widget): its picker entry, layout and cell spans. */
public interface WidgetProvider {
    String getTitle();

    int getPreviewImageRes();

    int getIconRes();

    int getLayoutRes();

    int getSpanX();

    int getSpanY();

    int getMinSpanX();

    int getMinSpanY();

    /** AppWidgetProviderInfo's resize mode (0: not resizable). */
    int getResizeMode();
}
