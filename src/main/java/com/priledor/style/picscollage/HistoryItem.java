/*
 * List row of view type 30 that holds one line of plain text.
 */
package com.priledor.style.picscollage;

public class HistoryItem implements ListItem {
    public String text;

    public HistoryItem(String text) {
        this.text = text;
    }

    @Override
    public int getViewType() {
        return 30;
    }
}
