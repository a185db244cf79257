/*
 * Plain data holder pairing a menu key with its index and order; selected starts false and is set
 * by callers.
 */
package com.priledor.style.picscollage;

public class MenuEntry {
    public int index;
    public String key;
    public int order;
    public boolean selected;

    public MenuEntry(String menuKey, int menuIndex, int menuOrder) {
        this.key = menuKey;
        this.index = menuIndex;
        this.order = menuOrder;
    }
}
