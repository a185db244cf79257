package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

/** The rows of the widget picker, in order: each is an app's widgets under its label. */
public class WidgetList {

    /** One row: the app's label and its widgets (providers or shortcut activities). */
    public static class Item {
        public final String label;
        public final List<Object> widgets = new ArrayList<>();

        public Item(String label) {
            this.label = label;
        }
    }

    private final List<Item> items = new ArrayList<>();

    public int size() {
        return items.size();
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    public void add(Item item) {
        items.add(item);
    }
}
