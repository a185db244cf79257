/*
 * List row of view type 10 that holds plain section header text.
 */
package com.priledor.style.picscollage;

public class SectionTitleItem implements ListItem {
    public String text;

    public SectionTitleItem(String text) {
        this.text = text;
    }

    @Override
    public int getViewType() {
        return 10;
    }
}
