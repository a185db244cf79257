/*
 * Keeps an ordered list of ItemInfo entries and a separate list of ItemSlot rows for a
 * RecyclerView. Every change to the items (clear, set, add) ends in sortAndNotify, which can sort
 * with the sorter's comparator and then calls the subclass's onDataChanged hook. Both getItemCount
 * and getTotalCount report the number of items, not slots, and nothing here fills the slot list.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractItemAdapter {
    protected final List<ItemInfo> items = new ArrayList<>();
    protected List<ItemSlot> slots = new ArrayList<>();
    public int getItemCount() {
        return items.size();
    }

    public void clearItems() {
        items.clear();
        sortAndNotify(false);
    }
    protected RecyclerView.Adapter recyclerListener;
    public void setRecyclerListener(RecyclerView.Adapter listener) {
        this.recyclerListener = listener;
    }

    /**
     * Returns the live list itself, so changes made through it skip sortAndNotify and
     * onDataChanged.
     */
    public List<ItemInfo> getItems() {
        return items;
    }

    public List<ItemSlot> getSlots() {
        return slots;
    }

    public int getTotalCount() {
        return items.size();
    }
    protected abstract void onDataChanged();

    /**
     * A true flag needs sorter to be set first, because its comparator is used. Every call shown
     * passes false, so items stay in insertion order.
     */
    protected void sortAndNotify(boolean sort) {
        if (sort) {
            Collections.sort(items, sorter.getItemComparator());
        }
        onDataChanged();
    }
    protected AppSorter sorter;
    /**
     * The items are copied into this adapter's own list. If the incoming list matches the current
     * one, nothing is replaced and onDataChanged is not called.
     */
    public void setItems(List<ItemInfo> itentityItems) {
        if (itemsDiffer(this.items, itentityItems)) {
            items.clear();
            items.addAll(itentityItems);
            sortAndNotify(false);
        }
    }

    /**
     * Lists of different sizes always differ; lists of equal size are compared in order with
     * equals, so [a, b] and [b, a] count as different.
     */
    private boolean itemsDiffer(List<ItemInfo> list1, List<ItemInfo> list2) {
        if (list1.size() == list2.size()) {
            for (int i = 0; i < list1.size(); i++) {
                if (!list1.get(i).equals(list2.get(i))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public void addItem(ItemInfo info) {
        items.add(info);
        sortAndNotify(false);
    }

    public void addItems(List<ItemInfo> infos) {
        items.addAll(infos);
        sortAndNotify(false);
    }
    /**
     * One row of the list. kind is 0 for an item row and 2 for a separator; a separator keeps item
     * null and payload -1.
     */
    public static class ItemSlot {
        public int index;
        public int kind;
        public ItemInfo item = null;
        public int payload = -1;

        public static ItemSlot ofItem(int index, ItemInfo item, int payload) {
            ItemSlot slotInfo = new ItemSlot();
            slotInfo.kind = 0;
            slotInfo.index = index;
            slotInfo.item = item;
            slotInfo.payload = payload;
            return slotInfo;
        }

        public static ItemSlot ofSeparator(int index) {
            ItemSlot slotInfo = new ItemSlot();
            slotInfo.kind = 2;
            slotInfo.index = index;
            return slotInfo;
        }
    }
}
