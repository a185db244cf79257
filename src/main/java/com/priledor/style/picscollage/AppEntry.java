package com.priledor.style.picscollage;

import android.content.ContentValues;
import android.content.Context;

import java.util.Arrays;

/**
 * Base of every item the launcher shows (app, shortcut, folder, widget, feature): where it is
 * placed (container, screen, cell and span) and its title.
 */
public class AppEntry {

    public static final long NO_ID = -1;
    /** Item types stored in itemType. */
    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_SHORTCUT = 1;
    public static final int ITEM_TYPE_FOLDER = 2;
    public static final int ITEM_TYPE_APPWIDGET = 4;
    /** Containers stored in container. */
    public static final long CONTAINER_DESKTOP = -100;
    public static final long CONTAINER_HOTSEAT = -101;

    public long id = NO_ID;
    public int itemType;
    public long container = NO_ID;
    public long screen = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    /** Width in cells of the item's preview, for widgets. */
    public int cellWidth = 1;
    public CharSequence title;
    /** Where the item was dropped, or null. */
    public int[] dropPos;
    /** Extra data carried with the item (category, badge...). */
    public Object data;
    /** The user profile the item belongs to. */
    public IconPackInfo iconPackInfo = IconPackInfo.getInstance();

    /** Stable key of the item, or null when it has none. */
    public String getKey() {
        return null;
    }

    /** Writes the placement of the item into values, for the item table. */
    public void fillValues(Context context, ContentValues values) {
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }

    /** Releases what the item holds for its views when it leaves the desktop. */
    public void unbind() {
    }

    @Override
    public String toString() {
        return "Item(id=" + id + " type=" + itemType + " container=" + container + " screen=" + screen
                + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX + " spanY=" + spanY
                + " dropPos=" + Arrays.toString(dropPos) + ")";
    }
}
