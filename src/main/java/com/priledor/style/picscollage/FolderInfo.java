/*
 * Holds the items of one launcher folder in insertion order and tells registered listeners about
 * each add, removal, title change and general change. Each add or remove first stamps or resets
 * the item and updates the list. It then calls the matching listener callback, followed by
 * onFolderChanged, which also refreshes the cached non-empty flag. fillValues writes the title and
 * category into the stored row, and unbind drops all listeners.
 */
package com.priledor.style.picscollage;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Represents a folder containing shortcuts or apps.
 */
public class FolderInfo extends AppEntry {

    public final ArrayList<ItemInfo> items = new ArrayList<>();
    private final ArrayList<FolderListener> listeners = new ArrayList<>();

    public String category;

    public int position;
    /**
     * Cached by notifyChanged. Changing the public items list directly does not update it.
     */
    private boolean hasItems;
    /** What the folder gathers, as flags: 4 apps of one store category, 8 others, 16 toolkit, 32 system, 64 user. */
    public int types;

    public FolderInfo() {
        itemType = 2;
        iconPackInfo = IconPackInfo.getInstance();
    }

    public void addItem(ItemInfo item) {
        item.addedTime = System.currentTimeMillis();
        items.add(item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemAdded(this, item);
        }
        notifyChanged(item);
    }

    /**
     * An index outside 0 to size appends instead of throwing; with three items, index 5 lands at
     * position 3.
     */
    public void addItemAt(int index, ItemInfo info) {
        info.addedTime = System.currentTimeMillis();
        if (index >= 0 && index <= items.size()) {
            items.add(index, info);
        } else {
            items.add(info);
        }
        for (int k = 0; k < listeners.size(); k++) {
            listeners.get(k).onItemAdded(this, info);
        }
        notifyChanged(info);
    }

    /**
     * Listeners are notified and index is reset to -1 even when the item was not in the list.
     */
    public void removeItem(ItemInfo item) {
        items.remove(item);
        item.index = -1;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemRemoved(this, item);
        }
        notifyChanged(item);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTitleChanged(this, title);
        }
    }

    void notifyChanged(ItemInfo item) {
        hasItems = !items.isEmpty();
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onFolderChanged(this);
        }
    }

    @Override
    public void fillValues(Context context, ContentValues values) {
        super.fillValues(context, values);
        // title must be non-null here, because toString is called on it.
        values.put("title", title.toString());
        values.put("category", category);
    }

    public void addListener(FolderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unbind() {
        super.unbind();
        listeners.clear();
    }

    public interface FolderListener {

        void onItemAdded(FolderInfo info, ItemInfo item);

        void onItemRemoved(FolderInfo info, ItemInfo item);

        void onTitleChanged(FolderInfo info, CharSequence title);

        void onFolderChanged(FolderInfo info);
    }

    /**
     * Matches only when category equals this whole comma-separated string; a category of just GAME
     * returns false.
     */
    public boolean isGameCategory() {
        return category != null
                && category.equals("ENTERTAINMENT,GAME,GAME_ACTION,GAME_ADVENTURE,GAME_ARCADE,GAME_BOARD,GAME_CARD,GAME_CASINO,GAME_CASUAL,GAME_EDUCATIONAL,GAME_MUSIC,GAME_PUZZLE,GAME_RACING,GAME_ROLE_PLAYING,GAME_SIMULATION,GAME_SPORTS,GAME_STRATEGY,GAME_TRIVIA,GAME_WORD,BEAUTY");
    }

    public boolean hasType(int type) {
        // True if any bit of type is set, so hasType(4 | 64) is true for a folder whose types is
        // 64.
        return (types & type) != 0;
    }

    public boolean containsItems() {
        return hasItems;
    }

    @Override
    public String toString() {
        return "FolderInfo(id=" + this.id + " type=" + itemType + " container=" + container
                + " screen=" + screen + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX
                + " spanY=" + spanY + " dropPos=" + Arrays.toString(dropPos) + ")";
    }
}
