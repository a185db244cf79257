package com.priledor.style.picscollage;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.LayoutInflater;

/**
 * Host view of a widget placed on the desktop. ShortcutIconView extends it to stand in for a
 * widget whose app is not ready yet.
 */
public class BaseIconView extends AppWidgetHostView {

    protected final LayoutInflater inflater;

    public BaseIconView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /** Whether the item's state changed since this view was made, so it must be made again. */
    public boolean hasStateChanged() {
        return false;
    }
}
